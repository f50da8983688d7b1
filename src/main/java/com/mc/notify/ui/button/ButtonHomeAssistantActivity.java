/*
 * Edits the Home Assistant settings of one button action, found in UserPreferences under a key
 * string passed in the launching intent, with the intent's action type choosing which fields
 * appear. onCreate binds each layout row to a getter and setter pair on that shared settings
 * object through ViewDialogs, so every edit lands directly in the object UserPreferences holds;
 * URL and token are also mirrored into Prefs for other actions. For three action types an id row
 * gets a search button that asks ChoiceLoader for candidates and shows them in a choice dialog.
 * Back and Up both end in saveAndFinish, which persists UserPreferences and closes the screen.
 */
package com.mc.notify.ui.button;

import app.util2.AppUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mc.notify.R;
import com.mc.notify.helper.TestRequestRunner;
import com.mc.notify.helper.db.DbSettingsHelper;
import com.mc.notify.model.HomeAssistantSettings;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;
import app.strings5.ViewDialogs;
import app.strings5.IntSetter;
import app.strings5.ResultCallback;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;

import homeassistant.ChoiceLoader;
import app.codec2.AppConstants;
import app.config5.ButtonAction;
import app.storage.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ButtonHomeAssistantActivity extends AppCompatActivity {

    /**
     * Same instance that UserPreferences holds, or that is put into its extras, so each setter
     * call below changes what savePreferences later writes.
     */
    private HomeAssistantSettings settings;
    /**
     * Read from the intent with a default of 0, which closes the screen; it picks the id row
     * setup, the example body and the test request type.
     */
    private int actionType;

    // example request body for the action types that have one
    private String getDefaultBody(){
        // Action types other than the three listed return an empty string, so the body field has
        // no example to show.
        String code = "";
        if(actionType == 130){
            code = "{ \"name\": \"SetTimer\", \"data\": { \"seconds\": \"30\" } }";
        }else if(actionType == 126){

            code = "{\n" +
                    "    \"state\": \"below_horizon\",\n" +
                    "    \"attributes\": {\n" +
                    "        \"next_rising\":\"2016-05-31T03:39:14+00:00\",\n" +
                    "        \"next_setting\":\"2016-05-31T19:16:42+00:00\"\n" +
                    "    }\n" +
                    "}";
        }else if(actionType == 129){

            code = "{\n" +
                    "    \"template\": \"Alex is at {{ states('device_tracker.alex') }}!\"\n" +
                    "}";
        }

        return code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever it applies to this activity is in place when the
        // layout is inflated.
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_button_home_assistant);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference only because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int lightCol = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), lightCol);
        toolbar.setBackgroundColor(lightCol);

        // With no intent there is neither a key nor an action type, so the screen closes before
        // anything is bound.
        if(getIntent() == null){
            finish();
            return;
        }

        UserPreferences pref = UserPreferences.getInstance( getApplicationContext() );
        // The cast on the next line assumes any object stored under this key is a
        // HomeAssistantSettings; another type would throw ClassCastException.
        Object actionSettings = pref.getActionSettings(getIntent().getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544"));
        settings = actionSettings != null ? (HomeAssistantSettings)actionSettings : new HomeAssistantSettings();
        // New settings are kept under the same key, so the edits below reach whoever handed it in.
        if (actionSettings == null) pref.extras.put(getIntent().getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544"), settings);

        actionType = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", 0);

        // By now a new settings object may already sit in pref.extras, but finishing here skips
        // saveAndFinish, so nothing is written.
        if(actionType == 0){
            finish();
            return;
        }

        // The toolbar title is the label ButtonAction gives for this action type.
        getSupportActionBar().setTitle(new ButtonAction(actionType).getLabel(this));

        // URL and token are shared across actions through Prefs. An empty field is
        // prefilled with the last value entered on any Home Assistant action, and the edit
        // listeners below write each new value back to the same keys.
        if (TextUtils.isEmpty(settings.getUrl())) {
            settings.setUrl(Prefs.getInstance().getString(getApplicationContext(), "75e22062-b7f1-41d0-98b8-2a0813992d93"));
        }
        if (TextUtils.isEmpty(settings.getToken())) {
            settings.setToken(Prefs.getInstance().getString(getApplicationContext(), "f11b951a-46ca-402e-bdb8-5319ff3539a0"));
        }

        // Event Name
        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeEventName), this, getString(R.string.event_name),
                new StringValueSupplier() {
                    @Override
                    public boolean isEmpty() {
                        // Returns false, unlike the body row, so the stored name is handed over as
                        // it is.
                        return false;
                    }
                    @Override
                    public String getValue() {
                        return settings.getEventName();
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String newV) {
                        // Edits stay in memory until saveAndFinish persists UserPreferences.
                        settings.setEventName(newV);
                    }
                }, findViewById(R.id.textViewEventNameValue), "");

        // API URL
        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeUrl), this, getString(R.string.button_http_request_url),
                new StringValueSupplier() {
                    @Override
                    public boolean isEmpty() {
                        return false;
                    }
                    @Override
                    public String getValue() {
                        return settings.getUrl();
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String newV) {
                        // Trimming and dropping a trailing slash keeps paths appended later from
                        // doubling it; for example "abc/ " is stored as "abc", which the Open
                        // button turns into "abc/profile".
                        newV = AppUtils.removeTrailing(newV.trim(),"/");
                        settings.setUrl(newV);
                        Prefs.getInstance().putString(getApplicationContext(), "75e22062-b7f1-41d0-98b8-2a0813992d93", newV);
                    }
                }, findViewById(R.id.textViewUrlValue), "");

        // TOKEN
        ViewDialogs.getInstance().bindTextInput(findViewById(R.id.relativeToken), this, getString(R.string.token),
                new StringValueSupplier() {
                    @Override
                    public boolean isEmpty() {
                        return false;
                    }
                    @Override
                    public String getValue() {
                        return settings.getToken();
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String newV) {
                        // The token is trimmed before it is stored and mirrored, so stray spaces
                        // from pasting are not saved.
                        newV = newV.trim();
                        settings.setToken(newV);
                        Prefs.getInstance().putString(getApplicationContext(), "f11b951a-46ca-402e-bdb8-5319ff3539a0", newV);
                    }
                }, findViewById(R.id.textViewTokenValue), "", getString(R.string.open), new Runnable() {
            @Override
            public void run() {
                // Built from the URL at tap time, so it follows the latest edit of the URL row.
                String automationsURL = settings.getUrl()+"/profile";
                WebBrowserActivity.openUrl(ButtonHomeAssistantActivity.this, automationsURL);
            }
        }, false, 0);

        // Sets request method 1 each time the screen opens, replacing any value the stored
        // settings had.
        settings.setRequestMethod(1);

        // These three views of the id row are shared by the three id action types; only their
        // title and hint text differ per branch.
        final TextView textViewTitle = (TextView) findViewById(R.id.textViewIdTitle);
        final TextView textViewHint = (TextView) findViewById(R.id.textViewIdHint);
        final TextView textViewValue = (TextView) findViewById(R.id.textViewIdValue);

        // Stays null for other action types, which also leaves the id row without a search button
        // label.
        Runnable helpAction = null;

        if(actionType == 126){ // State
            textViewTitle.setText("Entity id");
            textViewHint.setText("<entity_id>");

            helpAction = new Runnable() {
                @Override
                public void run() {
                    // The load gets the current settings, so it uses whatever URL and token are
                    // entered now, even before saving.
                    ChoiceLoader pm = ChoiceLoader.getInstance();
                    pm.load(ButtonHomeAssistantActivity.this, 126, settings,
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(String data) {
                                    showChoices(data);
                                }

                                public void showChoices(String entityId) {
                                    // The raw result is turned into a list of entity ids; the
                                    // dialog entries and the selection index both refer to this
                                    // list.
                                    final List<String> list = ChoiceLoader.getInstance().parseEntityIds(entityId);
                                    // The dialog is raised through runOnActivityUi, so showChoices
                                    // works on whichever thread the load delivers its result.
                                    app.util.AppUtils.runOnActivityUi(ButtonHomeAssistantActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewDialogs.getInstance().showChoiceDialog(ButtonHomeAssistantActivity.this, getString(R.string.choose), list.toArray(new CharSequence[0]),
                                                    new IntSetter() {
                                                        @Override
                                                        public void set(int index) {
                                                            // The choice goes into settings and straight into
                                                            // the value view, so the row shows it without a
                                                            // rebind.
                                                            String value = list.get(index).toString();
                                                            settings.setTargetId(value);
                                                            textViewValue.setText(value);
                                                        }
                                                    }
                                            );
                                        }
                                    });
                                }
                            });
                }
            };
        }else if(actionType == 127){ // Event
            textViewTitle.setText("Event type");
            textViewHint.setText("<event_type>");
            // Same lookup and choice flow as the entity search, but the result is parsed as event
            // types.
            helpAction = new Runnable() {

                @Override
                public void run() {
                    ChoiceLoader pm = ChoiceLoader.getInstance();
                    pm.load(ButtonHomeAssistantActivity.this, 127, settings,
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(String data) {
                                    showChoices(data);
                                }

                                public void showChoices(String event) {
                                    final List<String> list = ChoiceLoader.getInstance().parseEventTypes(event);
                                    app.util.AppUtils.runOnActivityUi(ButtonHomeAssistantActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewDialogs.getInstance().showChoiceDialog(ButtonHomeAssistantActivity.this, getString(R.string.choose), list.toArray(new CharSequence[0]),
                                                    new IntSetter() {
                                                        @Override
                                                        public void set(int index) {
                                                            String value = list.get(index).toString();
                                                            settings.setTargetId(value);
                                                            textViewValue.setText(value);
                                                        }
                                                    }
                                            );
                                        }
                                    });
                                }
                            });
                }
            };
        }else if(actionType == 128){ // Service
            textViewTitle.setText("Domain/Service");
            textViewHint.setText("<domain>/<service>");


            // Same flow again, with the result parsed into domain/service entries.
            helpAction = new Runnable() {

                @Override
                public void run() {
                    ChoiceLoader pm = ChoiceLoader.getInstance();
                    pm.load(ButtonHomeAssistantActivity.this, 128, settings,
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(String data) {
                                    showChoices(data);
                                }

                                public void showChoices(String event) {
                                    final List<String> list = ChoiceLoader.getInstance().parseServices(event);
                                    app.util.AppUtils.runOnActivityUi(ButtonHomeAssistantActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewDialogs.getInstance().showChoiceDialog(ButtonHomeAssistantActivity.this, getString(R.string.choose), list.toArray(new CharSequence[0]),
                                                    new IntSetter() {
                                                        @Override
                                                        public void set(int index) {
                                                            String value = list.get(index).toString();
                                                            settings.setTargetId(value);
                                                            textViewValue.setText(value);
                                                        }
                                                    }
                                            );
                                        }
                                    });
                                }
                            });
                }
            };
        }else{
            // Action types without a target id hide the id row; the binding below still runs on it
            // while it stays hidden.
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeId), View.GONE);
        }

        // ID
        ViewDialogs.getInstance().bindTextInput(findViewById(R.id.relativeId), this,
                textViewTitle.getText().toString(),
                new StringValueSupplier() {
                    @Override
                    public boolean isEmpty() {
                        return false;
                    }
                    @Override
                    public String getValue() {
                        return settings.getTargetId();
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String newV) {
                        settings.setTargetId(newV);
                    }
                }, textViewValue, "",
                helpAction != null ?  getString(R.string.fixit_step2_search) : null,
                helpAction,
                false,0
        );



        ViewDialogs.getInstance().bindTextInput(findViewById(R.id.relativeBodyContent), this,
                getString(R.string.button_http_request_body),
                new StringValueSupplier() {
                    @Override
                    public boolean isEmpty() {
                        // Empty means no body stored yet, which is what switches the shown value
                        // to the example.
                        return TextUtils.isEmpty(settings.getBody());
                    }
                    @Override
                    public String getValue() {
                        // With no stored body the example for the type is displayed, e.g. the
                        // SetTimer JSON for type 130, but it reaches settings only when the user
                        // confirms an edit.
                        return isEmpty() ? getDefaultBody() : settings.getBody();
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String newV) {
                        // An edit made only of spaces is trimmed to "", which makes the row show
                        // the example again.
                        newV = newV.trim();
                        settings.setBody(newV);
                    }
                }, findViewById(R.id.textViewBodyContentValue), "", null,null,
                true, 0);


        // Forward output: Switch to enable/disable output forwarding
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                findViewById(R.id.relativeForwardOutput),
                findViewById(R.id.switchForwardOutput),
                settings.isForwardOutput(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The switch starts from the stored flag and writes each toggle back into
                        // settings.
                        settings.setForwardOutput(isChecked);
                    }
                }
        );

        // Test: Button to execute test HTTP requests
        findViewById(R.id.relativeTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows before the request starts, since the test is run with the
                // unsaved in-memory settings.
                Toast.makeText(ButtonHomeAssistantActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();

                TestRequestRunner
                        .getInstance()
                        .runTest(
                                ButtonHomeAssistantActivity.this,
                                ButtonHomeAssistantActivity.this.actionType,
                                settings,
                                true
                        );
            }
        });

        // hide some views depending on the app status
        final DbSettingsHelper dbHelper = new DbSettingsHelper();
        // When the stored status equals the code derived from 45, every view under rootView whose
        // class is listed in HIDDEN_VIEW_CLASSES is hidden.
        int licenseStatus = dbHelper.getStatus(this.getApplicationContext());
        int appStatus = DbSettingsHelper.getStatusCode(45);
        if(licenseStatus == appStatus){
            ViewGroup vg = (ViewGroup)findViewById(R.id.rootView);
            ArrayList<View> viewList = AppUtils.findAllViews(vg, AppConstants.HIDDEN_VIEW_CLASSES);
            for(View v : viewList){
                v.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so leaving this way saves first instead of just closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow takes the same save path as the back key.
        if (id == android.R.id.home) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAndFinish(){
        UserPreferences pref = UserPreferences.getInstance( getApplicationContext() );
        // The settings were changed in place inside UserPreferences, so saving the whole
        // preferences object is enough to keep the edits.
        pref.savePreferences(getApplicationContext());
        finish();
    }
}
