/*
 * Reacts to a selection in the language list by asking for confirmation. The chosen position
 * travels inside a LanguageDownloadRunnable, which is handed to the confirm dialog rather than run
 * here, so nothing is stored unless the dialog runs it.
 */
package com.mc.notify.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import com.mc.notify.R;

import app.strings5.ViewDialogs;
import app.ui.CountryAdapter;

public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingsActivity settingsActivity;
    public final CountryAdapter countryAdapter;

    public LanguageSelectedListener(final SettingsActivity settingsActivity, final CountryAdapter countryAdapter) {
        this.settingsActivity = settingsActivity;
        this.countryAdapter = countryAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ViewDialogs.getInstance().showConfirmDialog(
                this.settingsActivity,
                this.settingsActivity.getString(R.string.settings_language),
                new LanguageDownloadRunnable(this, position));
    }

    /**
     * No selection means no change, so this is left empty.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
