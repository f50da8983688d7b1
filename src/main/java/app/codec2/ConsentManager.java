package app.codec2;

import android.app.Activity;

/** The ads consent form. The consent library is not served: no form shows, so the choice is toggled directly. */
public class ConsentManager {

    public ConsentManager(Activity activity) {
    }

    public void showConsentForm(Activity activity, Runnable onClosed, Runnable onNoForm) {
        onNoForm.run();
    }
}
