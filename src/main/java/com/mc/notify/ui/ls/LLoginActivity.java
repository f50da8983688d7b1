/*
 * Drives an account login screen: the user picks an account type, edits a username and password,
 * and logs in or out. The username and password are written straight into fields of the shared
 * UserPreferences object by reflection and then saved. The chosen type lives in accountType, which
 * the type picker reads and writes and which the visibility, help and login handlers branch on.
 * Names for those reflective writes come from three static methods that build strings from fixed
 * byte tables. onCreate ends by hiding the logout button when the stored login marker is empty.
 */
package com.mc.notify.ui.ls;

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
import androidx.core.content.ContextCompat;

import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import actions.ActivityThemeHelper;
import app.strings5.ActionEntry;
import app.strings5.ActionItem;
import app.strings5.ChoiceConsumer;
import app.strings5.IntValueSupplier;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;

import purchase.PurchaseConfig;
import app.util2.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.codec2.AppConstants;

/**
 * 描述: 账号登录
 */

public class LLoginActivity extends AppCompatActivity {

    /**
     * Epoch milliseconds of the last accepted login click; it starts at 0, so the first click
     * always passes the two-second check.
     */
    public long lastClickTime;

    /**
     * Selected account type; the handlers treat 0 and 1 as the known values. It is loaded from
     * UserPreferences in onCreate and replaced whenever the user picks an option.
     */
    public int accountType = 0;

    /**
     * Hides the username and password rows for type 1 and shows them for any other value. It is
     * called after loading the saved type and after each pick, so the rows follow accountType.
     */
    public final void updateFieldVisibility() {

        if (accountType == 1) {

            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeAccountUsername), View.GONE);

            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeAccountPassword), View.GONE);

        } else {

            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeAccountUsername), View.VISIBLE);

            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeAccountPassword), View.VISIBLE);

        }
    }

    /**
     * Rebuilds the masked password text with one asterisk per character of the saved password, so
     * a 5-character password shows as "*****" and the real value is not put in the view.
     */
    public final void updatePasswordMask() {
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        int length = userPreferences.getAccountPassword().length();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            builder.append("*");
        }
        TextView passwordView = (TextView) findViewById(R.id.textViewAccountPasswordValue);
        String mask = builder.toString();
        // The setText is posted to the view's message queue, so it runs on the UI thread rather
        // than inside the caller.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                passwordView.setText(mask);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so it runs ahead of any view inflation or string lookup
        // below.
        app.util.AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_l_login);
        ActivityThemeHelper.logScreen(this, LLoginActivity.class.getSimpleName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar here only because it was installed by
        // setSupportActionBar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.login));

        // The same color is used for both the status bar and the toolbar so they match.
        int statusBarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        AppUtils.applyStatusBarColor(getWindow(), statusBarColor);
        toolbar.setBackgroundColor(statusBarColor);

        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

        // Options for the type picker. Each ActionEntry carries the type number that the
        // ChoiceConsumer later copies into accountType.
        List orderList = new ArrayList<>();
        // Type 0 is added only when PurchaseConfig.isActive() is true and type 1 only when it is
        // false, so the two checks choose between the options. This label is decoded from Base64.
        if (PurchaseConfig.isActive()) {

            orderList.add(new ActionEntry(0, AppUtils.decodeBase64("57Gz5Z2b56S+5Yy6"), ""));
        }

        if (!PurchaseConfig.isActive()) {
            // The label for type 1 is the toString of an anonymous object that assembles six
            // bytes.
            orderList.add(new ActionEntry(1, new Object() {

                public int seed;

                @Override
                public String toString() {
                    // Each byte is the low eight bits of an unsigned right shift of a constant.
                    // For example, 0x12345678 >>> 8 is 0x123456, which casts to 0x56. The bytes
                    // are then decoded with the platform default charset.
                    byte[] data = new byte[6];
                    data[0] = (byte) (-904425114 >>> 21);
                    data[1] = (byte) (1527540951 >>> 19);
                    data[2] = (byte) (2045438724 >>> 24);
                    data[3] = (byte) (-1468079227 >>> 3);
                    data[4] = (byte) (-1827946466 >>> 19);
                    seed = 1251395026;
                    data[5] = (byte) (1251395026 >>> 12);
                    return new String(data);
                }

            }.toString(), ""));
        }

        // The saved type is loaded and visibility synced before the picker is bound, so the first
        // screen state matches the stored type.
        accountType = userPreferences.getAccountType();
        updateFieldVisibility();

        // The picker reads the current selection through the IntValueSupplier and writes a new
        // pick back through the ChoiceConsumer, which also refreshes row visibility.
        ViewDialogs.getInstance().bindChoiceListDefaultTitle(this, findViewById(R.id.relativeAccountType), new IntValueSupplier() {

            @Override
            public int get() {
                return accountType;
            }

        }, orderList, findViewById(R.id.textViewAccountTypeValue), new ChoiceConsumer() {

            @Override
            public void accept(ActionItem contactHandlerType) {

                accountType = contactHandlerType.getType();
                updateFieldVisibility();

            }

        });

        findViewById(R.id.buttonAccountHelp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Type 0 opens the help URL in whatever app handles ACTION_VIEW. Any other type
                // shows a cancelable notice whose action starts a support email.
                if (accountType == 0) {

                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.getHelpUrl()));
                    startActivity(intent);

                } else {

                    // The notice body is decoded from Base64.
                    String content = AppUtils.decodeBase64("UGxlYXNlIGNvbnRhY3QgZGV2ZWxvcGVyIHRvIGdldCBhZGRpdGlvbmFsIGluZm8=");

                    ViewDialogs.getInstance().showMessageCancelable(LLoginActivity.this, getString(R.string.notice_alert_title),
                            content, new Runnable() {

                                @Override
                                public void run() {
                                    // The seven-byte target is built the same way as the type-1
                                    // label and is then passed, with true, to sendSupportEmail.
                                    String target = new Object() {

                                        public int seed;

                                        @Override
                                        public String toString() {
                                            byte[] data = new byte[7];
                                            data[0] = (byte) (643392577 >>> 23);
                                            data[1] = (byte) (-1031002465 >>> 4);
                                            data[2] = (byte) (-2125214622 >>> 5);
                                            data[3] = (byte) (2103001981 >>> 14);
                                            data[4] = (byte) (1736530867 >>> 6);
                                            data[5] = (byte) (494996711 >>> 1);
                                            seed = -1294015420;
                                            data[6] = (byte) (-1294015420 >>> 23);
                                            return new String(data);
                                        }

                                    }.toString();

                                    app.util.AppUtils.sendSupportEmail(LLoginActivity.this, true, target);
                                }

                            }, true);

                }

            }

        });

        // The username row's supplier reads the stored username each time it is asked. The
        // listener trims the entry, writes it into the preferences field named by
        // usernameFieldName, and saves, so "  bob " is stored as "bob".
        ViewDialogs.getInstance().bindTextInputSimple(findViewById(R.id.relativeAccountUsername), this, getString(R.string.account_username), new StringValueSupplier() {

            @Override
            public String getValue() {
                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                return userPreferences.getAccountUsername();
            }



            @Override
            public boolean isEmpty() {
                return false;
            }

        }, new OnStringValueChangedListener() {

            @Override
            public void onValueChanged(String value) {
                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                // If the reflective write fails, writeField swallows the exception, so nothing
                // changes but savePreferences still runs.
                setPrefField(LLoginActivity.this, userPreferences, usernameFieldName(), value.trim());
                userPreferences.savePreferences(getApplicationContext());
            }

        }, findViewById(R.id.textViewAccountUsernameValue));

        // The password row works like the username row, but it stores the value untrimmed, so
        // leading and trailing spaces count, and it refreshes the asterisk mask after saving.
        ViewDialogs.getInstance().bindTextInputSimple(findViewById(R.id.relativeAccountPassword), this, getString(R.string.password), new StringValueSupplier() {

            @Override
            public String getValue() {
                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                return userPreferences.getAccountPassword();
            }



            @Override
            public boolean isEmpty() {
                return false;
            }

        }, new OnStringValueChangedListener() {

            @Override
            public void onValueChanged(String value) {
                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                setPrefField(LLoginActivity.this, userPreferences, passwordFieldName(), value);
                userPreferences.savePreferences(getApplicationContext());
                // The mask is refreshed only after the write, because updatePasswordMask takes the
                // length from the preferences object.
                refreshPasswordMask(LLoginActivity.this);
            }

        }, findViewById(R.id.textViewAccountPasswordValue));

        // Shows the initial mask for the saved password.
        updatePasswordMask();

        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks within 2000 ms of the last accepted one are ignored. If a click is
                // accepted at 10,000, a click at 11,500 is dropped (1,500 < 2,000) and one at
                // 12,100 goes through. Only accepted clicks update lastClickTime, so rapid tapping
                // does not extend the window.
                if (System.currentTimeMillis() - lastClickTime < 2000) {

                    return;

                }

                lastClickTime = System.currentTimeMillis();

                UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                // The login marker is cleared in memory on every accepted click. No
                // savePreferences call follows here, so the change is stored only if a later save
                // writes it.
                setPrefField(LLoginActivity.this, userPreferences, loginMarkerFieldName(), "");

                // Type 1 gets a not-supported notice and type 0 a loading toast; other values do
                // nothing.
                if (accountType == 1) {

                    ViewDialogs.getInstance().showNoticeDialog(LLoginActivity.this, getString(R.string.not_supported_contact_support));

                } else if (accountType == 0) {

                    Toast.makeText(LLoginActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();

                }

            }

        });

        findViewById(R.id.buttonLogout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logout runs only after the user confirms the dialog.
                ViewDialogs.getInstance().showMessageWithAction(LLoginActivity.this, getString(R.string.notice_alert_title), getString(R.string.are_you_sure), new Runnable() {

                    @Override
                    public void run() {

                        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                        // Clears the marker, username and password fields in memory; the single
                        // save below then stores all three together.
                        setPrefField(LLoginActivity.this, userPreferences, loginMarkerFieldName(), "");
                        setPrefField(LLoginActivity.this, userPreferences, usernameFieldName(), "");
                        setPrefField(LLoginActivity.this, userPreferences, passwordFieldName(), "");
                        userPreferences.savePreferences(getApplicationContext());

                        // Hides the logout button on this screen, although the activity finishes
                        // right after.
                        findViewById(R.id.buttonLogout).setVisibility(View.GONE);

                        // Extra value 2 is passed to LSActivity, which is started through the
                        // activity held by ApplicationMC.currentActivity. This screen then
                        // finishes, so Back does not return to it.
                        Intent intent = new Intent(LLoginActivity.this, LSActivity.class);
                        intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 2);
                        ApplicationMC.currentActivity.get().startActivity(intent);
                        LLoginActivity.this.finish();

                    }

                });

            }

        });

        // The logout button is hidden when the marker is empty or unreadable, because
        // readStringFieldOrEmpty falls back to "" when the field is missing or not a String.
        String marker = readStringFieldOrEmpty(userPreferences, loginMarkerFieldName(), "");
        if (TextUtils.isEmpty(marker)) {

            findViewById(R.id.buttonLogout).setVisibility(View.GONE);

        }

    }

    /**
     * Reads a field declared on the target's exact runtime class, not its superclasses, after
     * making it accessible. It returns fallbackValue when the field is missing, cannot be read, is
     * null, or is not a String.
     */
    public final String readStringFieldOrEmpty(Object target, String name, String fallbackValue) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(target);
            if (value instanceof String) {
                return (String) value;
            }
        } catch (Exception ignored) {
        }
        return fallbackValue;
    }

    /**
     * Sets a field declared on the target's runtime class. Any exception, such as an unknown name
     * or a mismatched value type, is caught and the write is skipped silently.
     */
    public final void writeField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Static accessors and forwarders that take the activity explicitly. The anonymous listeners
     * above reach writeField and updatePasswordMask through setPrefField and refreshPasswordMask.
     */
    public static int getAccountType(LLoginActivity activity) {
        return activity.accountType;
    }

    public static long getLastClickTime(LLoginActivity activity) {
        return activity.lastClickTime;
    }

    public static void setAccountType(LLoginActivity activity, int value) {
        activity.accountType = value;
    }

    public static void setLastClickTime(LLoginActivity activity, long value) {
        activity.lastClickTime = value;
    }

    public static void setPrefField(LLoginActivity activity, Object target, String name, Object value) {
        activity.writeField(target, name, value);
    }

    public static void refreshPasswordMask(LLoginActivity activity) {
        activity.updatePasswordMask();
    }

    public static void refreshFieldVisibility(LLoginActivity activity) {
        activity.updateFieldVisibility();
    }

    /**
     * Returns the 16-byte name of the preferences field that username edits and logout write to.
     * It is built from shifted constants like the other byte tables, as a new String on each call.
     */
    public static String usernameFieldName() {
        return new Object() {

            public int seed;

            @Override
            public String toString() {
                byte[] data = new byte[16];
                data[0] = (byte) (1840431880 >>> 18);
                data[1] = (byte) (101990795 >>> 8);
                data[2] = (byte) (-1344557953 >>> 5);
                data[3] = (byte) (-887567724 >>> 19);
                data[4] = (byte) (126835935 >>> 1);
                data[5] = (byte) (2140644268 >>> 3);
                data[6] = (byte) (1030607110 >>> 13);
                data[7] = (byte) (-445363195 >>> 16);
                data[8] = (byte) (-675253077 >>> 1);
                data[9] = (byte) (1939685024 >>> 19);
                data[10] = (byte) (-1289053676 >>> 19);
                data[11] = (byte) (-1590074001 >>> 15);
                data[12] = (byte) (464548291 >>> 22);
                data[13] = (byte) (1831924502 >>> 15);
                data[14] = (byte) (-307945886 >>> 21);
                seed = -1296716557;
                data[15] = (byte) (-1296716557 >>> 23);
                return new String(data);
            }

        }.toString();
    }

    /**
     * Returns the 16-byte name of the preferences field that password edits and logout write to,
     * and whose length drives the mask. It is built the same way.
     */
    public static String passwordFieldName() {
        return new Object() {

            public int seed;

            @Override
            public String toString() {
                byte[] data = new byte[16];
                data[0] = (byte) (-617430074 >>> 22);
                data[1] = (byte) (1470641471 >>> 13);
                data[2] = (byte) (1334037191 >>> 1);
                data[3] = (byte) (-369704166 >>> 3);
                data[4] = (byte) (1989121790 >>> 4);
                data[5] = (byte) (-1539713659 >>> 10);
                data[6] = (byte) (1447999249 >>> 7);
                data[7] = (byte) (1952585536 >>> 24);
                data[8] = (byte) (-1471680937 >>> 23);
                data[9] = (byte) (1778125507 >>> 1);
                data[10] = (byte) (2057234375 >>> 9);
                data[11] = (byte) (947121576 >>> 16);
                data[12] = (byte) (-1950824480 >>> 19);
                data[13] = (byte) (-1913772586 >>> 21);
                data[14] = (byte) (-198206324 >>> 6);
                seed = -621749472;
                data[15] = (byte) (-621749472 >>> 3);
                return new String(data);
            }

        }.toString();
    }

    /**
     * Returns the 13-byte name of the marker field that onCreate reads to decide logout visibility
     * and that login and logout clear.
     */
    public static String loginMarkerFieldName() {
        return new Object() {

            public int seed;

            @Override
            public String toString() {
                byte[] data = new byte[13];
                data[0] = (byte) (-1537738317 >>> 2);
                data[1] = (byte) (1633694981 >>> 2);
                data[2] = (byte) (298239777 >>> 9);
                data[3] = (byte) (-1114797707 >>> 18);
                data[4] = (byte) (-378769456 >>> 8);
                data[5] = (byte) (-1259426873 >>> 13);
                data[6] = (byte) (1213965283 >>> 14);
                data[7] = (byte) (-1365424656 >>> 21);
                data[8] = (byte) (-1544436401 >>> 4);
                data[9] = (byte) (-824280820 >>> 17);
                data[10] = (byte) (-571418772 >>> 9);
                data[11] = (byte) (-1256040082 >>> 6);
                seed = 863129940;
                data[12] = (byte) (863129940 >>> 19);
                return new String(data);
            }

        }.toString();
    }

    /**
     * The toolbar's up arrow (android.R.id.home) finishes the activity; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

}
