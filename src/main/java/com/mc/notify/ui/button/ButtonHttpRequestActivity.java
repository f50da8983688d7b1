/*
 * Edits the HTTP request settings of one ButtonSettingAdd: event name, URL, method, body content
 * type, headers and body. A test button sends the request using the values currently in memory.
 * Several fields reuse generic setters. The method index goes to priority, the content-type index
 * to delay, the URL to header and the body to subtitle. Headers live as two index-aligned lists,
 * read through getButtons and getReplies. refreshHeaders rebuilds the header rows from those lists
 * after every add or delete. Exiting via home or back saves the shared preferences through
 * finishWithSave.
 */
package com.mc.notify.ui.button;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.ButtonSettingAdd;
import com.mc.notify.model.UserPreferences;

import actions.ActionHandler;

import androidx.core.content.ContextCompat;


import app.config5.KeyValueDialog;

import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ItemClickListener;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;


public class ButtonHttpRequestActivity extends AppCompatActivity {

    /**
     * Resolved in onCreate from the intent key and then mutated in place by every binding, the
     * header dialog and the delete handler.
     */
    public ButtonSettingAdd setting;

    /**
     * Both home and back end here, so the shared preferences are saved before the activity
     * finishes.
     */
    public final void finishWithSave() {
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        finish();
    }

    /**
     * Clears the container first and then inflates one clickable row per header, so calling it
     * after any change leaves no stale rows behind.
     */
    public final void refreshHeaders() {
        ViewGroup containerGroups = (ViewGroup) findViewById(R.id.containerHeaders);
        containerGroups.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // c indexes both lists in step: the header name comes from getButtons and its value from
        // getReplies at the same position.
        int c = 0;
        for (String replyPackageName : setting.getButtons()) {
            String replyText = setting.getReplies().get(c);

            TextView labelText = (TextView) inflater.inflate(R.layout.textview_value, null);
            labelText.setText(replyPackageName + ": " + replyText);

            labelText.setClickable(true);
            labelText.setFocusable(true);

            // A final copy of the position is captured because c keeps changing. It stays correct
            // only until the lists change, which is why each delete is followed by a full rebuild.
            final int rowIndex = c;
            // Tapping a header asks for confirmation and deletes it
            labelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(ButtonHttpRequestActivity.this, R.style.MyAlertDialogStyle)
                            .setTitle(getString(R.string.confirm))
                            .setMessage(getString(R.string.delete_confirm))
                            .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both lists lose the same index to stay aligned. For example,
                                    // with headers A, B and C, deleting B removes index 1 from
                                    // each list, and the rebuild then gives C index 1.
                                    setting.getButtons().remove(rowIndex);
                                    setting.getReplies().remove(rowIndex);
                                    refreshHeaders();
                                }
                            })
                            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }
            });

            containerGroups.addView(labelText);

            c++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.util.AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_httprequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.button_action_http_request));

        int colorP = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), colorP);
        toolbar.setBackgroundColor(colorP);

        UserPreferences current = UserPreferences.getInstance(getApplicationContext());
        // getExtra may give null for an unknown key; a new setting is used then. The cast expects
        // a ButtonSettingAdd under that key.
        setting = ((ButtonSettingAdd) current.getExtra(getIntent().getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544")));
        if (setting == null) {
            setting = new ButtonSettingAdd();
        }

        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeEventName), this, getString(R.string.event_name), new StringValueSupplier() {
                    @Override
                    public String getValue() {
                        return setting.getPrimaryText();
                    }

                    @Override
                    public boolean isEmpty() {
                        // Reports the value as never empty, whatever text it holds.
                        return false;
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String value) {
                        setting.setPrimaryText(value);
                    }
                }, findViewById(R.id.textViewEventNameValue), "");

        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeUrl), this, getString(R.string.button_http_request_url), new StringValueSupplier() {
                    @Override
                    public String getValue() {
                        return setting.getHeader();
                    }

                    @Override
                    public boolean isEmpty() {
                        return false;
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String value) {
                        // Surrounding whitespace is dropped before storing, so a pasted URL with a
                        // trailing space or newline is saved without it.
                        String url = value.trim();
                        setting.setHeader(url);
                    }
                }, findViewById(R.id.textViewUrlValue), "");

        // The stored value is the position in this array; choosing POST stores 1. Inserting or
        // reordering entries therefore changes what already saved settings select.
        String[] method = new String[]{
                "GET", "POST", "PUT", "DELETE", "PATCH"};
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeMethod),
                new IntValueSupplier() {
                    @Override
                    public int get() {
                        return setting.getPriority();
                    }
                }, method, findViewById(R.id.textViewMethodValue), new IntSetter() {
                    @Override
                    public void set(int value) {
                        setting.setPriority(value);
                    }
                });

        // Also stored by position, here through the delay field. Choosing application/json stores
        // 1, so the order of this array matters too.
        String[] bodyMessageTypes = new String[]{
                "multipart/form-data",
                "application/json",
                "application/plain"};
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeBodyContentType),
                new IntValueSupplier() {
                    @Override
                    public int get() {
                        return setting.getDelay();
                    }
                }, bodyMessageTypes, findViewById(R.id.textViewBodyContentTypeValue), new IntSetter() {
                    @Override
                    public void set(int value) {
                        setting.setDelay(value);
                    }
                });

        ViewDialogs.getInstance().setClickListener(findViewById(R.id.relativeHeaders), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A completed name/value pair is appended with addButton, and the rows are rebuilt
                // so the new header shows at the end.
                new KeyValueDialog(ButtonHttpRequestActivity.this, R.style.MyAlertDialogStyle, ButtonHttpRequestActivity.this.getString(R.string.button_http_request_headers),
                        new ItemClickListener<String, String>() {
                            @Override
                            public void onItemClick(String name, String value) {
                                setting.addButton(name, value);
                                refreshHeaders();
                            }
                        }).show();

            }
        });

        // Initial render of any headers already stored on the setting.
        refreshHeaders();

        ViewDialogs.getInstance().bindTextInput(findViewById(R.id.relativeBodyContent), this, getString(R.string.button_http_request_body), new StringValueSupplier() {
                    @Override
                    public String getValue() {
                        return setting.getSubtitle();
                    }

                    @Override
                    public boolean isEmpty() {
                        return false;
                    }
                },
                new OnStringValueChangedListener() {
                    @Override
                    public void onValueChanged(String value) {
                        // The body is trimmed like the URL, while the event name above is stored
                        // exactly as entered.
                        String message = value.trim();
                        setting.setSubtitle(message);
                    }
                }, findViewById(R.id.textViewBodyContentValue), "", null, null, true, 0);


        findViewById(R.id.relativeTest).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the in-memory setting, so edits can be tried out before they are saved on
                // exit.
                ActionHandler.getInstance().sendHttpRequest(ButtonHttpRequestActivity.this, setting, true);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finishWithSave();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run after
        // finishWithSave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
