/*
 * Applies a language picked from the settings list. It stores the adapter label at the chosen
 * position as the app language, then asks DynamicFeatureHelper to install the module named by the
 * stored value. If that fails, a long toast shows the error message.
 */
package com.mc.notify.ui.settings;

import android.widget.Toast;

import app.codec2.DynamicFeatureHelper;

public class LanguageDownloadRunnable implements Runnable {
    public final LanguageSelectedListener listener;
    public final int position;


    public LanguageDownloadRunnable(final LanguageSelectedListener listener, final int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        SettingsActivity.setLanguage(this.listener.settingsActivity, this.listener.countryAdapter.getLabel(this.position));

        try {
            // The language is read back through getLanguage rather than reusing the label, so the
            // module name is whatever the stored setting returns.
            DynamicFeatureHelper.installModule(this.listener.settingsActivity, SettingsActivity.getLanguage(this.listener.settingsActivity));
        } catch (Exception ex) {
            Toast.makeText(
                    this.listener.settingsActivity,
                    "Unable download missing language\n" + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
