/*
 * Shows a privacy screen with two checkboxes and a link to the online policy, each backed by the
 * shared UserPreferences singleton. The statistics checkbox shows the inverse of the stored DND
 * flag. When it changes, it writes that flag and a matching appStatsConsentDenied boolean to
 * Prefs. The ads checkbox shows the inverse of the stored BluetoothOnly flag. Tapping it opens the
 * ConsentManager form and passes two callbacks: one only redraws the box, the other flips the
 * flag, saves it and redraws. The policy URL is the AppConstants base URL plus privacy.php, and
 * both the button and the menu item open it in an external viewer.
 */
package com.mc.notify.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import androidx.core.content.ContextCompat;
import app.codec2.ConsentManager;
import app.storage.Prefs;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * Created in onCreate and used by the ads checkbox click handler, so it is null until onCreate
     * has run.
     */
    public ConsentManager consentManager;

    /**
     * Inverts the stored BluetoothOnly flag, persists it, then redraws the ads checkbox so the box
     * matches the saved value; e.g. a stored false becomes true and the box turns unchecked.
     */
    public final void toggleAdsConsent() {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        prefs.setBluetoothOnly(!prefs.isBluetoothOnly());
        prefs.savePreferences(getApplicationContext());
        refreshAdsConsentCheckBox();
    }

    public final void refreshAdsConsentCheckBox() {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        CompoundButton checkBoxAdsConsent = (CompoundButton)findViewById(R.id.checkBoxAdsConsent);
        // Checked means the BluetoothOnly flag is false, so the box always shows the inverse of
        // the stored flag.
        checkBoxAdsConsent.setChecked(!prefs.isBluetoothOnly());
    }

    public final void openPrivacyPolicy(){
        String url = app.codec2.AppConstants.getBaseUrl() + "privacy.php";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws when no app can handle the VIEW intent, and the toast is shown in
        // that case instead of a crash.
        try {
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Browser not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.privacy));

        int color = ContextCompat.getColor(this, R.color.toolbarTab);

        app.util2.AppUtils.applyStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        this.consentManager = new ConsentManager(this);

        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        CompoundButton checkBoxStats = (CompoundButton)findViewById(R.id.checkBoxStats);
        // Checked state is the inverse of the DND flag, so a stored false shows a ticked box.
        checkBoxStats.setChecked(!prefs.isDndEnabled());

        checkBoxStats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                prefs.setDndEnabled(!isChecked);
                prefs.savePreferences(getApplicationContext());

                // Mirrors the same inverted value into the separate Prefs store under
                // appStatsConsentDenied, so unticking writes true to both places.
                Prefs.getInstance().putBoolean(getApplicationContext(), "appStatsConsentDenied", !isChecked);

            }
        });

        // Sets the initial ads checkbox state before any click can change it.
        refreshAdsConsentCheckBox();

        findViewById(R.id.checkBoxAdsConsent).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                Toast.makeText(PrivacyActivity.this, PrivacyActivity.this.getString(R.string.loading), Toast.LENGTH_LONG).show();

                // ConsentManager decides which callback runs. The first only re-reads the stored
                // flag, while the second flips and saves it before redrawing.
                PrivacyActivity.this.consentManager.showConsentForm(PrivacyActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        refreshAdsConsentCheckBox();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        toggleAdsConsent();

                    }
                });


            }
        });

        findViewById(R.id.buttonPrivacyOnline).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                openPrivacyPolicy();
            }
        });

    }






    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webbrowser, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen directly and returns false instead of passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_open_external_browser) {
            openPrivacyPolicy();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
