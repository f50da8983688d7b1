/*
 * Screen for choosing an account type and editing a stored username and password, with login and
 * logout buttons. onCreate binds each row through ViewDialogs: a supplier reads UserPreferences to
 * show a value, and a listener writes the new value back by reflection into a field whose name is
 * built at run time, then saves the preferences. The accountType field is shared state. It starts
 * from preferences, is changed by the choice dialog, and is read by the help button, the login
 * button and updateAccountVisibility. Logout clears three fields, saves, opens LSActivity and
 * finishes.
 */
package com.mc.notify.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.codec2.AppConstants;
import widgets.ActionEntry;
import app.strings5.ActionItem;
import widgets.ChoiceConsumer;
import app.strings5.IntValueSupplier;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;
import util.AppUtils;

import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import actions.ActivityThemeHelper;

import compat.ColorCompat;

import features.FeatureCheck;

import java.util.ArrayList;
import java.util.List;

public class LLoginActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last login tap that was accepted. It starts at 0, so the first
     * tap always passes the 2000 ms check.
     */
    private long lastClickTime;
    /**
     * Looks up a declared field by name on the object's runtime class only, not its superclasses.
     * It returns defaultValue if the field is missing or inaccessible, or if its value is not a
     * String, which includes null.
     */
    private String getPrivateStringField(Object obj, String fieldName, String defaultValue) {
        try {
            java.lang.reflect.Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value instanceof String) return (String) value;
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }

    /**
     * Builds the 16-character field name used for the password. Each shifted constant is cast to a
     * byte, which keeps its low 8 bits, and the bytes become a String in the platform default
     * charset.
     */
    private static String getPasswordKey() {
        return new Object() { int t; public String toString() {
            byte[] buf = new byte[16];
            buf[0] = (byte) (-617430074 >>> 22);
            buf[1] = (byte) (1470641471 >>> 13);
            buf[2] = (byte) (1334037191 >>> 1);
            buf[3] = (byte) (-369704166 >>> 3);
            buf[4] = (byte) (1989121790 >>> 4);
            buf[5] = (byte) (-1539713659 >>> 10);
            buf[6] = (byte) (1447999249 >>> 7);
            buf[7] = (byte) (1952585536 >>> 24);
            buf[8] = (byte) (-1471680937 >>> 23);
            buf[9] = (byte) (1778125507 >>> 1);
            buf[10] = (byte) (2057234375 >>> 9);
            buf[11] = (byte) (947121576 >>> 16);
            buf[12] = (byte) (-1950824480 >>> 19);
            buf[13] = (byte) (-1913772586 >>> 21);
            buf[14] = (byte) (-198206324 >>> 6);
            buf[15] = (byte) ((t = -621749472) >>> 3);
            return new String(buf);
        }}.toString();
    }

    /**
     * Builds the 13-character field name for the session value. onCreate reads it to decide
     * whether logout is visible, and the login and logout actions clear it.
     */
    private static String getSessionKey() {
        return new Object() { int t; public String toString() {
            byte[] buf = new byte[13];
            buf[0] = (byte) (-1537738317 >>> 2);
            buf[1] = (byte) (1633694981 >>> 2);
            buf[2] = (byte) (298239777 >>> 9);
            buf[3] = (byte) (-1114797707 >>> 18);
            buf[4] = (byte) (-378769456 >>> 8);
            buf[5] = (byte) (-1259426873 >>> 13);
            buf[6] = (byte) (1213965283 >>> 14);
            buf[7] = (byte) (-1365424656 >>> 21);
            buf[8] = (byte) (-1544436401 >>> 4);
            buf[9] = (byte) (-824280820 >>> 17);
            buf[10] = (byte) (-571418772 >>> 9);
            buf[11] = (byte) (-1256040082 >>> 6);
            buf[12] = (byte) ((t = 863129940) >>> 19);
            return new String(buf);
        }}.toString();
    }

    /**
     * Builds the 16-character field name that the username listener and the logout action write
     * to.
     */
    private static String getUsernameKey() {
        return new Object() { int u; public String toString() {
            byte[] buf = new byte[16];
            buf[0] = (byte) (1840431880 >>> 18);
            buf[1] = (byte) (101990795 >>> 8);
            buf[2] = (byte) (-1344557953 >>> 5);
            buf[3] = (byte) (-887567724 >>> 19);
            buf[4] = (byte) (126835935 >>> 1);
            buf[5] = (byte) (2140644268 >>> 3);
            buf[6] = (byte) (1030607110 >>> 13);
            buf[7] = (byte) (-445363195 >>> 16);
            buf[8] = (byte) (-675253077 >>> 1);
            buf[9] = (byte) (1939685024 >>> 19);
            buf[10] = (byte) (-1289053676 >>> 19);
            buf[11] = (byte) (-1590074001 >>> 15);
            buf[12] = (byte) (464548291 >>> 22);
            buf[13] = (byte) (1831924502 >>> 15);
            buf[14] = (byte) (-307945886 >>> 21);
            buf[15] = (byte) ((u = -1296716557) >>> 23);
            return new String(buf);
        }}.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_l_login);

        ActivityThemeHelper.applyTheme(this, LLoginActivity.class.getSimpleName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        t().o(true);
        t().t(getResources().getString(R.string.login));
        // One color is used for both the status bar and the toolbar background, so the two match.
        int color = ColorCompat.getColor(this, R.color.toolbarTab);
        tools.AppUtils.applyStatusBarColor(getWindow(), color);

        toolbar.setBackgroundColor(color);

        // This instance is used only to seed accountType and for the session check at the end of
        // onCreate; each listener fetches the instance again when it runs.
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        //ACCOUNT TYPE SELECTION
        List<ActionItem> choices = new ArrayList<>();

        // isEnabled is called once for each check. If it returns the same value both times, the
        // list holds exactly one entry: type 0 when enabled, type 1 otherwise.
        if (FeatureCheck.isEnabled()) {
        choices.add(new ActionEntry(0, tools.AppUtils.decodeBase64(""), ""));
        }

        if (FeatureCheck.isEnabled()==false) {
            // The label for type 1 is a 6-byte string built at run time, in the same way as the
            // field-name helpers.
            choices.add(new ActionEntry(1, new Object(){int t;public String toString(){byte[]buf=new byte[6];
                buf[0]=(byte)(-904425114>>>21);
                buf[1]=(byte)(1527540951>>>19);
                buf[2]=(byte)(2045438724>>>24);
                buf[3]=(byte)(-1468079227>>>3);
                buf[4]=(byte)(-1827946466>>>19);
                buf[5]=(byte)((t=1251395026)>>>12);
                return new String(buf);
            }}.toString(), ""));
        }
        // The choice listener below updates only this field. A new choice is not written back to
        // preferences.
        accountType = userPreferences.getAccountType();

        // The supplier reads accountType each time it is called, so the bound row reflects the
        // latest choice rather than the value at bind time.
        ViewDialogs.getInstance().bindChoiceListWithTitle(this, findViewById(R.id.relativeAccountType), new IntValueSupplier() {
            @Override
            public int getValue() { return accountType; }
        }, choices, findViewById(R.id.textViewAccountTypeValue), new ChoiceConsumer() {
            @Override
            public void accept(ActionItem loStringValueItem) {
                accountType = loStringValueItem.getType();
                // Hides or shows the username and password rows as soon as a type is picked.
                updateAccountVisibility();
            }
        });

        findViewById(R.id.buttonAccountHelp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Type 0 opens the help URL with ACTION_VIEW. Any other type shows a cancelable
                // notice, and the notice's action sends a support email.
                if (accountType == 0) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.getHelpUrl()));
                    startActivity(myIntent);

                } else {
                    String sInfo = tools.AppUtils.decodeBase64("");

                    ViewDialogs.getInstance().showMessageCancelable(LLoginActivity.this, getString(R.string.notice_alert_title), sInfo, new Runnable() {
                        @Override
                        public void run() {
                            // Builds the 7-byte text passed to sendSupportEmail, in the same way
                            // as the key helpers.
                            String decodedText = new Object(){int t;public String toString(){byte[]buf = new byte[7];
                                buf[0]=(byte)(643392577>>>23);
                                buf[1]=(byte)(-1031002465>>>4);
                                buf[2]=(byte)(-2125214622>>>5);
                                buf[3]=(byte)(2103001981>>>14);
                                buf[4]=(byte)(1736530867>>>6);
                                buf[5]=(byte)(494996711>>>1);
                                buf[6]=(byte)((t=-1294015420)>>>23);
                                return new String(buf);
                            }}.toString();
                            AppUtils.sendSupportEmail(LLoginActivity.this, true, decodedText);
                        }
                    }, true);
                }
            }
        });


        // Username row. It displays getSecondaryLabel and stores edits into the field named by
        // getUsernameKey.
        ViewDialogs.getInstance().bindTextInputDefault(findViewById(R.id.relativeAccountUsername), this, getString(R.string.account_username), new StringValueSupplier() {
            @Override
            public String getValue() {
                return UserPreferences.getInstance(getApplicationContext()).getSecondaryLabel();
            }

            @Override
            public boolean isSecret() {
                return false;
            }
        }, new OnStringValueChangedListener() {
            @Override
            public void onValueChanged(String newValue) {
                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                // The username is trimmed before it is stored, so surrounding spaces are dropped.
                // The password listener stores its value as typed.
                setPrivateField(userPreferences, getUsernameKey(), newValue.trim());
                userPreferences.savePreferences(getApplicationContext());
            }
        }, findViewById(R.id.textViewAccountUsernameValue));


        // Password row. isSecret returns false, and the text it shows is then replaced by the
        // asterisk mask.
        ViewDialogs.getInstance().bindTextInputDefault(findViewById(R.id.relativeAccountPassword), this, getString(R.string.password), new StringValueSupplier() {
            @Override
            public String getValue() {
                return UserPreferences.getInstance(getApplicationContext()).getPrimaryLabel();
            }

            @Override
            public boolean isSecret() {
                return false;
            }
        }, new OnStringValueChangedListener() {
            @Override
            public void onValueChanged(String newValue) {
                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                // The password is stored untrimmed, so leading and trailing spaces become part of
                // it.
                setPrivateField(userPreferences, getPasswordKey(), newValue);
                userPreferences.savePreferences(getApplicationContext());
                // Runs after the save so the mask re-reads getPrimaryLabel and redraws for the new
                // length.
                updatePasswordMask();
            }
        }, findViewById(R.id.textViewAccountPasswordValue));
        // The mask is set through post, so it runs after onCreate has finished binding and
        // overwrites the text shown in the password value view.
        updatePasswordMask();

        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 2000 ms of the last accepted tap is ignored and does not move
                // lastClickTime. Example: a tap at 10000 is accepted, one at 11500 is dropped
                // (1500 < 2000), and one at 12000 is accepted (2000 is not < 2000).
                if (System.currentTimeMillis() - lastClickTime < 2000) return;// debounce fast double taps
                lastClickTime = System.currentTimeMillis();

                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                // The session field is cleared on every accepted tap, but preferences are not
                // saved here.
                setPrivateField(userPreferences, getSessionKey(), "");

                // Type 1 shows a not-supported notice, and type 0 only shows a loading toast. Any
                // other value does nothing.
                if (accountType ==1) {
                    ViewDialogs.getInstance().showNoticeDialog(LLoginActivity.this, getString(R.string.not_supported_contact_support));

                } else if(accountType ==0) {

                    Toast.makeText(LLoginActivity.this, getString(R.string.loading),Toast.LENGTH_SHORT).show();

                }
            }
        });

        findViewById(R.id.buttonLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clearing and navigation below are the action Runnable handed to the
                // confirmation dialog.
                ViewDialogs.getInstance().showMessageWithAction(LLoginActivity.this,
                        getString(R.string.notice_alert_title),
                        getString(R.string.are_you_sure),
                        new Runnable() {
                            @Override
                            public void run() {

                                // Empties the session, username and password fields; a single save
                                // then persists all three.
                                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                                setPrivateField(userPreferences, getSessionKey(), "");
                                setPrivateField(userPreferences, getUsernameKey(), "");
                                setPrivateField(userPreferences, getPasswordKey(), "");
                                userPreferences.savePreferences(getApplicationContext());

                                // The button is hidden right away, before this screen finishes.
                                findViewById(R.id.buttonLogout).setVisibility(View.GONE);


                // LSActivity gets int extra 2 under an empty key and is started through the object
                // held by ApplicationMC.serviceRef, not through this activity.
                Intent myIntent = new Intent(LLoginActivity.this, LSActivity.class);
                myIntent.putExtra("", 2);
                ApplicationMC.serviceRef.get().startActivity(myIntent);

                            finish();
                            }
                        });
            }});


        // Logout is hidden when the session field is empty, null, missing or not a String, because
        // each of those yields the "" default.
        if(TextUtils.isEmpty(getPrivateStringField(userPreferences, getSessionKey(), ""))) {
            findViewById(R.id.buttonLogout).setVisibility(View.GONE);
        }
    }

    /**
     * Account type used across the screen. The code handles the values 0 and 1.
     */
    private int accountType =0;

    /**
     * Writes a value into a declared field by name, mirroring getPrivateStringField. Any failure,
     * such as a missing field or a wrong value type, is swallowed, so the save that follows
     * persists the old value.
     */
    private void setPrivateField(Object obj, String fieldName, Object value) {
        try {
            java.lang.reflect.Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Shows one asterisk per character of getPrimaryLabel; for example, a 5-character password
     * shows as "*****". The text is set through post on the view's queue, so it is applied after
     * the current UI work.
     */
    private void updatePasswordMask() {
        int passwordLength = UserPreferences.getInstance(getApplicationContext()).getPrimaryLabel().length();
        final StringBuilder maskBuilder = new StringBuilder();
        for (int i = 0; i < passwordLength; i++) {
            maskBuilder.append("*");
        }
        final TextView passwordTextView = findViewById(R.id.textViewAccountPasswordValue);
        final String maskText = maskBuilder.toString();
        passwordTextView.post(new Runnable() {
            @Override
            public void run() {
                passwordTextView.setText(maskText);
            }
        });
    }

    /**
     * Type 1 hides both the username and password rows and returns. Any other type shows both
     * rows.
     */
    private void updateAccountVisibility() {
        if(accountType==1) {

                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeAccountUsername),  View.GONE);
                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeAccountPassword),  View.GONE);
                return;
            }


            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeAccountUsername), View.VISIBLE);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeAccountPassword), View.VISIBLE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home item finishes this activity. Every other item goes to the
            // superclass handler.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
