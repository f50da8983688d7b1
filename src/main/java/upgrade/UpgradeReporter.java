package upgrade;

import android.app.Activity;

/** Reports a pro purchase to the app's server. The server is not here: nothing is sent. */
public class UpgradeReporter {

    public void report(Activity activity, String type, int state, String token, String orderId, String sku) {
    }
}
