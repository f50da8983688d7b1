/*
 * Edits one IFTTT webhook button setting: an event name and an API key, each with a help button
 * that opens a fixed web page, plus a test row that fires the webhook. onCreate looks the setting
 * up in UserPreferences by the id passed in the intent, or starts from a new one. ViewDialogs
 * binds each row to a value supplier and a change listener that write into that object. The API
 * key is also kept as the shared "iftttapikey" preference and used when the setting has none. Both
 * the Back key and the toolbar home button go through saveAndExit, which saves UserPreferences and
 * finishes.
 */
package com.mc.notify.ui.button;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import actions.ActionHandler;

import app.storage.Prefs;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;

import com.mc.notify.R;
import com.mc.notify.model.ButtonSettingAdd;
import com.mc.notify.model.UserPreferences;

import androidx.core.content.ContextCompat;

public class IFTTTWebhookActivity extends AppCompatActivity {

    /**
     * Edits write straight into this object; nothing is saved until saveAndExit calls
     * savePreferences.
     */
    public ButtonSettingAdd setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_iftttwebhook);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.ifttt_webhook));
        int colorStatusNonDrawer = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), colorStatusNonDrawer);
        toolbar.setBackgroundColor(colorStatusNonDrawer);
        String extraId = getIntent().getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
        // If getExtra yields null for the given id, a blank setting is used, so the screen still
        // opens.
        setting = (ButtonSettingAdd)UserPreferences.getInstance(getApplicationContext()).getExtra(extraId);
        if (setting == null) {
            setting = new ButtonSettingAdd();
        }
        // The event name is the setting's primary text; the supplier's isEmpty always reports
        // false.
        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeEventName), this, getString(R.string.event_name), new StringValueSupplier() {
            @Override
            public String getValue() {
                return setting.getPrimaryText();
            }
            @Override
            public boolean isEmpty() {
                return false;
            }
        }, new OnStringValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                setting.setPrimaryText(value);
            }
        }, findViewById(R.id.textViewEventNameValue), "");
        findViewById(R.id.buttonEventNameHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assembles a fixed 28-byte string at runtime and opens it as a URI with
                // ACTION_VIEW.
                String url = new Object(){public int t; public String toString() {byte[] buf = new byte[28]; t = -1824111963; buf[0] = (byte) (t >>> 19); t = -586365685; buf[1] = (byte) (t >>> 22); t = -376784297; buf[2] = (byte) (t >>> 7); t = 196564704; buf[3] = (byte) (t >>> 1); t = -1457721097; buf[4] = (byte) (t >>> 14); t = 1701395069; buf[5] = (byte) (t >>> 8); t = 1273917044; buf[6] = (byte) (t >>> 22); t = -1878267990; buf[7] = (byte) (t >>> 14); t = -1128840522; buf[8] = (byte) (t >>> 23); t = -1913445416; buf[9] = (byte) (t >>> 21); t = -442817622; buf[10] = (byte) (t >>> 3); t = 1961687390; buf[11] = (byte) (t >>> 24); t = 1741599901; buf[12] = (byte) (t >>> 13); t = -1552844975; buf[13] = (byte) (t >>> 11); t = 826921934; buf[14] = (byte) (t >>> 23); t = 723725116; buf[15] = (byte) (t >>> 11); t = -437746883; buf[16] = (byte) (t >>> 21); t = -1145030640; buf[17] = (byte) (t >>> 7); t = -1328994743; buf[18] = (byte) (t >>> 23); t = 1185603161; buf[19] = (byte) (t >>> 21); t = -713061639; buf[20] = (byte) (t >>> 5); t = 1235626414; buf[21] = (byte) (t >>> 2); t = 1905936409; buf[22] = (byte) (t >>> 18); t = -2104477829; buf[23] = (byte) (t >>> 17); t = -348250360; buf[24] = (byte) (t >>> 19); t = 1320589512; buf[25] = (byte) (t >>> 21); t = -103761712; buf[26] = (byte) (t >>> 1); t = 1216668060; buf[27] = (byte) (t >>> 10); return new String(buf);}}.toString();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeApiKey), this, getString(R.string.api_key), new StringValueSupplier() {
            @Override
            public String getValue() {
                // Falls back to the shared key when the setting's own is empty. For example, a
                // freshly created setting shows the key last entered on any webhook screen.
                String value = setting.getSecondaryText();
                if (TextUtils.isEmpty(value)) {
                    value = Prefs.getInstance().getString(getApplicationContext(),"iftttapikey");
                }
                return value;
            }
            @Override
            public boolean isEmpty() {
                return false;
            }
        }, new OnStringValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                // The trimmed value goes to both the shared preference and the setting, so " abc "
                // is stored as "abc" in both places.
                String s = value.trim();
                Prefs.getInstance().putString(getApplicationContext(), "iftttapikey", s);
                setting.setSecondaryText(s);
            }
        }, findViewById(R.id.textViewApiKeyValue), "");
        findViewById(R.id.buttonApiKeyHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the event-name help: a fixed 28-byte string opened with
                // ACTION_VIEW.
                String url = new Object(){public int t; public String toString() {byte[] buf = new byte[28]; t = -609009286; buf[0] = (byte) (t >>> 11); t = 569282098; buf[1] = (byte) (t >>> 13); t = -602078060; buf[2] = (byte) (t >>> 14); t = -1785262489; buf[3] = (byte) (t >>> 12); t = 1224779215; buf[4] = (byte) (t >>> 2); t = -2003915448; buf[5] = (byte) (t >>> 14); t = 1124268546; buf[6] = (byte) (t >>> 12); t = -1165630291; buf[7] = (byte) (t >>> 13); t = 999017142; buf[8] = (byte) (t >>> 11); t = -1150325339; buf[9] = (byte) (t >>> 16); t = -1579827494; buf[10] = (byte) (t >>> 18); t = -1792156354; buf[11] = (byte) (t >>> 6); t = -1945973059; buf[12] = (byte) (t >>> 5); t = -1513940861; buf[13] = (byte) (t >>> 21); t = -126146876; buf[14] = (byte) (t >>> 1); t = -1772164283; buf[15] = (byte) (t >>> 20); t = -1543116247; buf[16] = (byte) (t >>> 13); t = 1412323472; buf[17] = (byte) (t >>> 1); t = 949469477; buf[18] = (byte) (t >>> 23); t = -1049605838; buf[19] = (byte) (t >>> 16); t = -1227084114; buf[20] = (byte) (t >>> 20); t = 241539384; buf[21] = (byte) (t >>> 16); t = 1474591072; buf[22] = (byte) (t >>> 24); t = 1314108984; buf[23] = (byte) (t >>> 11); t = -981182172; buf[24] = (byte) (t >>> 6); t = -481817195; buf[25] = (byte) (t >>> 19); t = 1771087766; buf[26] = (byte) (t >>> 21); t = -1843961074; buf[27] = (byte) (t >>> 4); return new String(buf);}}.toString();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        findViewById(R.id.relativeTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires with the current in-memory setting, so unsaved edits are what get tested.
                ActionHandler.getInstance().triggerMakerWebhook(IFTTTWebhookActivity.this, setting, true);
            }
        });
    }

    /**
     * Consumes Back by returning true so the default handling does not also finish the activity;
     * the save happens first. All other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            saveAndExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void saveAndExit() {
        // Persists all of UserPreferences, including the edits made to setting, before the screen
        // closes.
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        finish();
    }
}
