package startup;

import android.content.Context;

import app.tables8.ConnectionManager;

/**
 * Work done each time BaseService starts: the Bluetooth adapter wrapper gets the service's
 * context, since the service runs in its own process.
 */
public class StartupTasks {
    public static void run(Context context) {
        ConnectionManager.initialize(context);
    }
}
