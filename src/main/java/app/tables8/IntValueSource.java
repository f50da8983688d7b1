package app.tables8;

import com.mc.notify.model.UserPreferences;

/**
 * Tells TaskWorker whether tasks can run: they need the preferences loaded.
 */
public class IntValueSource {
    public static final IntValueSource instance = new IntValueSource();

    public static IntValueSource getInstance() {
        return instance;
    }

    public boolean isReady() {
        return UserPreferences.currentInstance != null;
    }
}
