/*
 * Shows the state of two licenses, one labelled pro and one labelled navigation, and lets the user
 * re-check them, ask for help or contact support. updateLicenseViews builds every status row from
 * two sources: String fields read by reflection from UserPreferences, and a checker object per
 * license. It runs on create, whenever the registered broadcast arrives, and at the end of each
 * manual check. A manual check asks the main screen held in ApplicationMC.serviceRef for the
 * purchase list through showApps, then reports and refreshes from a runnable that fires 4000 ms
 * later whether or not the list has arrived. Separately, onCreate posts a status request whose
 * JSON reply, or failure, decides whether the internet warning is shown; a failure of the first
 * transport triggers one retry over OkHttp.
 */
package com.mc.notify.ui.ls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;
import app.strings5.ViewDialogs;
import app.strings5.ResultCallback;

import cz.msebera.android.httpclient.Header;

import purchase.PurchaseConfig;
import app.util2.AppUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

import app.codec2.AppConstants;
import core.TrialHelper;

import app.billing.PurchaseInfo;


import dialog.NoticeDialog;
import prostatus.ProStatusChecker;
import freestatus.FreeStatusChecker;
import activation.ActivationChecker;
import navigation.NavigationLicenseChecker;
import spannable.SpannableBuilder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The screen can be launched with an int extra that makes it start a check or the fix-it dialog by
 * itself. It can close itself with one of two result codes, so that the caller can start a
 * purchase.
 */
public class LSActivity extends AppCompatActivity {


    /**
     * Set only in onCreate from the launching intent, with -1 when the extra is absent. The values
     * 2, 5 and 3 schedule an action there. checkNavigationLicense also reads it, so that a launch
     * with 3 ends in the fix-it dialog instead of the free-version toast.
     */
    public int requestType;


    /**
     * Registered in onCreate with a filter for a single action and a sender permission, and
     * unregistered in onDestroy. It lets another component make this screen redraw its license
     * rows without restarting it.
     */
    public final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that AppUtils classifies as foreign are dropped before the action is read,
            // on top of the permission check done at registration.
            if (AppUtils.isForeignIntent(intent)) return;
            String action = intent.getAction();
            // This is the same action string added to the IntentFilter in onCreate. The two
            // literals must stay equal, or the receiver is registered for broadcasts it then
            // ignores.
            if ("35d24fb6-eca3-4ed2-bde0-6e3f2c4ba7e6".equals(action)) {

                updateLicenseViews();
            }
        }
    };

    /**
     * Returns the name of the UserPreferences field that holds the stored pro license text, which
     * updateLicenseViews reads by reflection. The name is rebuilt from shifted int constants on
     * every call, and the four bytes become a String through the platform default charset.
     */
    public String getProLicenseKey() {
        return new Object() {
            public int seed;
            @Override
            public String toString() {
                byte[] b = new byte[4];
                // Each cast to byte keeps only the low eight bits of the shifted value, and the
                // unsigned shift fills with zeros, so the shift amount picks which eight bits of
                // the constant survive. For example, 0x12345678 >>> 8 is 0x00123456, and casting
                // that gives 0x56.
                b[0] = (byte) (728545658 >>> 16);
                b[1] = (byte) (1368370557 >>> 19);
                b[2] = (byte) (1606443105 >>> 9);
                seed = -855534982;
                b[3] = (byte) (-855534982 >>> 11);
                return new String(b);
            }
        }.toString();
    }

    /**
     * Returns the name of the UserPreferences field holding the pro order id. updateLicenseViews
     * consults it only when the pro license field is empty, to choose between the purchase-found
     * and no-purchase messages.
     */
    public static String getProOrderKey() {
        return new Object() {
            public int seed;
            @Override
            public String toString() {
                byte[] b = new byte[4];
                b[0] = (byte) (-1184446272 >>> 12);
                b[1] = (byte) (-359505181 >>> 9);
                b[2] = (byte) (-364509970 >>> 13);
                seed = -1118724497;
                b[3] = (byte) (-1118724497 >>> 11);
                return new String(b);
            }
        }.toString();
    }

    /**
     * Returns the name of the UserPreferences field holding the navigation license text. It is
     * built the same way as getProLicenseKey and read by the navigation half of
     * updateLicenseViews.
     */
    public static String getNavigationLicenseKey() {
        return new Object() {
            public int seed;
            @Override
            public String toString() {
                byte[] b = new byte[4];
                b[0] = (byte) (-1240678048 >>> 23);
                b[1] = (byte) (-791907274 >>> 14);
                b[2] = (byte) (2034289164 >>> 10);
                seed = -863005217;
                b[3] = (byte) (-863005217 >>> 22);
                return new String(b);
            }
        }.toString();
    }

    /**
     * Returns the name of the UserPreferences field holding the navigation order id. It is read
     * only when the navigation license field is empty.
     */
    public static String getNavigationOrderKey() {
        return new Object() {
            public int seed;
            @Override
            public String toString() {
                byte[] b = new byte[4];
                b[0] = (byte) (-1699905214 >>> 13);
                b[1] = (byte) (209485034 >>> 22);
                b[2] = (byte) (-651098552 >>> 5);
                seed = -1624123255;
                b[3] = (byte) (-1624123255 >>> 16);
                return new String(b);
            }
        }.toString();
    }

    /**
     * Builds a 48-byte URL in the same way as the key getters and passes it to
     * WebBrowserActivity.openUrl. It is used by the help-recover button when no purchase is
     * recorded in the preferences.
     */
    public static void openHelpPage(Context ctx) {
        String url = new Object() {
            public int seed;
            @Override
            public String toString() {
                byte[] b = new byte[48];
                b[0] = (byte) (-1516140648 >>> 18);
                b[1] = (byte) (-1914894957 >>> 14);
                b[2] = (byte) (-1657167775 >>> 22);
                b[3] = (byte) (-661578717 >>> 6);
                b[4] = (byte) (1135351359 >>> 20);
                b[5] = (byte) (796483989 >>> 24);
                b[6] = (byte) (-1725761921 >>> 12);
                b[7] = (byte) (-1644917029 >>> 1);
                b[8] = (byte) (885228088 >>> 23);
                b[9] = (byte) (1283986982 >>> 4);
                b[10] = (byte) (-845455001 >>> 8);
                b[11] = (byte) (-1061459084 >>> 3);
                b[12] = (byte) (1026700891 >>> 15);
                b[13] = (byte) (-145114500 >>> 10);
                b[14] = (byte) (-910393773 >>> 18);
                b[15] = (byte) (1315534023 >>> 8);
                b[16] = (byte) (-9841563 >>> 16);
                b[17] = (byte) (-1771826792 >>> 2);
                b[18] = (byte) (1737656736 >>> 20);
                b[19] = (byte) (-879789251 >>> 22);
                b[20] = (byte) (-2131391115 >>> 10);
                b[21] = (byte) (719293599 >>> 17);
                b[22] = (byte) (450522450 >>> 17);
                b[23] = (byte) (40235119 >>> 13);
                b[24] = (byte) (-2077569777 >>> 5);
                b[25] = (byte) (-1966921670 >>> 11);
                b[26] = (byte) (-1200862579 >>> 16);
                b[27] = (byte) (745555007 >>> 16);
                b[28] = (byte) (-1453132516 >>> 12);
                b[29] = (byte) (-440945034 >>> 7);
                b[30] = (byte) (884585757 >>> 23);
                b[31] = (byte) (1672886740 >>> 12);
                b[32] = (byte) (-29991064 >>> 12);
                b[33] = (byte) (1853789645 >>> 24);
                b[34] = (byte) (-40508433 >>> 18);
                b[35] = (byte) (1473177114 >>> 22);
                b[36] = (byte) (1814787363 >>> 11);
                b[37] = (byte) (621965244 >>> 8);
                b[38] = (byte) (1334026646 >>> 11);
                b[39] = (byte) (856687680 >>> 23);
                b[40] = (byte) (-1417815071 >>> 19);
                b[41] = (byte) (-1901162429 >>> 21);
                b[42] = (byte) (1971903687 >>> 9);
                b[43] = (byte) (1683233336 >>> 24);
                b[44] = (byte) (-45372518 >>> 14);
                b[45] = (byte) (472125544 >>> 22);
                b[46] = (byte) (1340817629 >>> 11);
                seed = -1401885382;
                b[47] = (byte) (-1401885382 >>> 16);
                return new String(b);
            }
        }.toString();
        WebBrowserActivity.openUrl(ctx, url);
    }

    /**
     * Appends a 26-byte path to AppConstants.getHelpBaseUrl() and opens the result in
     * WebBrowserActivity. It passes the help title, the int 2 and the URL under three fixed extra
     * keys, the same three keys the license-help button uses.
     */
    public static void openLicenseRestoreHelp(Context ctx) {
        String helpPath = new Object() {
            public int seed;
            @Override
            public String toString() {
                byte[] b = new byte[26];
                b[0] = (byte) (-137438511 >>> 1);
                b[1] = (byte) (-955012765 >>> 11);
                b[2] = (byte) (-860397116 >>> 8);
                b[3] = (byte) (501633725 >>> 22);
                b[4] = (byte) (1500822586 >>> 22);
                b[5] = (byte) (1989410998 >>> 20);
                b[6] = (byte) (399075135 >>> 22);
                b[7] = (byte) (-747647492 >>> 19);
                b[8] = (byte) (1498234184 >>> 13);
                b[9] = (byte) (1506037398 >>> 22);
                b[10] = (byte) (528606948 >>> 1);
                b[11] = (byte) (1324966237 >>> 8);
                b[12] = (byte) (592869186 >>> 4);
                b[13] = (byte) (-220689622 >>> 3);
                b[14] = (byte) (1604321493 >>> 24);
                b[15] = (byte) (-1709024368 >>> 6);
                b[16] = (byte) (499538266 >>> 12);
                b[17] = (byte) (502132428 >>> 22);
                b[18] = (byte) (239859571 >>> 13);
                b[19] = (byte) (1259296187 >>> 19);
                b[20] = (byte) (1885182933 >>> 24);
                b[21] = (byte) (864082316 >>> 19);
                b[22] = (byte) (1500980823 >>> 19);
                b[23] = (byte) (-2029190539 >>> 20);
                b[24] = (byte) (-736935155 >>> 11);
                seed = -573341526;
                b[25] = (byte) (-573341526 >>> 11);
                return new String(b);
            }
        }.toString();
        // The path is joined to the base by plain concatenation, so any separator between the two
        // must already be part of one of them.
        String url = AppConstants.getHelpBaseUrl() + helpPath;

        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        // These three extra keys must match the keys WebBrowserActivity reads. They carry the
        // title, the int 2 and the URL, in that order.
        intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", ctx.getString(R.string.help));
        intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
        ctx.startActivity(intent);
    }

    /**
     * Builds the screen, wires every button, chooses which account and help views are visible,
     * starts the status request and, depending on the launch extra, schedules an automatic action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView, so the layout is inflated and its strings
        // are resolved afterwards.
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_license_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the toolbar from the layout.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.license_status));


        // One color is resolved once and used for both the status bar and the toolbar, so the two
        // always match.
        int color = ContextCompat.getColor(this, R.color.toolbarTab);

        AppUtils.applyStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);




        // Declared final so the help-recover listener below can capture it. The contact-support
        // listener fetches the instance again instead.
        final UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());



        // The filter holds the single action that licenseReceiver also checks for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("35d24fb6-eca3-4ed2-bde0-6e3f2c4ba7e6");
        // From API 33 the receiver is registered with the export flag given explicitly.
        // RECEIVER_EXPORTED accepts broadcasts from outside the app, and the permission argument
        // limits senders to holders of AppConstants.receiverPermission. Older releases take the
        // four-argument form without flags.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(licenseReceiver, filter, AppConstants.receiverPermission, null, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(licenseReceiver, filter, AppConstants.receiverPermission, null);


        // The internet warning starts hidden. Only applyStatusResponse makes it visible, once the
        // status reply fails or reports something other than 1.
        findViewById(R.id.containerInternetWarning).setVisibility(View.GONE);

        // The reboot hint depends on the static flag ApplicationMC.showRebootHint. It is also
        // hidden later whenever a purchase is recorded.
        if (!ApplicationMC.showRebootHint)
            findViewById(R.id.textViewLicenseReboot).setVisibility(View.GONE);


        // Both pro status icons are cleared before updateLicenseViews, which then shows exactly
        // one of them according to ActivationChecker.
        findViewById(R.id.imageViewPROLicenseStatusOk).setVisibility(View.GONE);
        findViewById(R.id.imageViewPROLicenseStatusNo).setVisibility(View.GONE);
        updateLicenseViews();



        // Both recover buttons are hidden when the screen is built.
        findViewById(R.id.buttonRecoverPRO).setVisibility(View.GONE);
        findViewById(R.id.buttonRecoverNavigation).setVisibility(View.GONE);


        //Buttons
        findViewById(R.id.buttonCheckPRO).setOnClickListener(new View.OnClickListener() {
            // The button with id buttonCheckPRO runs checkNavigationLicense, whose verdict comes
            // from FreeStatusChecker and which matches the navigation product id. The launch extra
            // value 2 clicks this button.
            @Override
            public void onClick(View v) {

                checkNavigationLicense();
            }
        });
        findViewById(R.id.buttonRecoverPRO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecoverPro();

            }
        });

        // Closes the screen with result 10057. The two buy buttons differ only in this code, so
        // the code is the caller's only way to tell which product was chosen.
        findViewById(R.id.buttonBuyPRO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(10057);
                finish();
            }
        });


        // The button with id buttonCheckNavigation runs checkProLicense, which matches the pro
        // product id and asks ProStatusChecker for its verdict. The launch extra value 5 clicks
        // this button.
        findViewById(R.id.buttonCheckNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkProLicense();
            }
        });

        findViewById(R.id.buttonRecoverNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Closes the screen with result 10174, the navigation counterpart of 10057.
        findViewById(R.id.buttonBuyNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(10174);
                finish();
            }
        });

        // Opens the license-restore help page. onCreate hides this button, and updateLicenseViews
        // hides it again when the pro license is activated.
        findViewById(R.id.buttonHuaweiLicenseRestore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLicenseRestoreHelp(LSActivity.this);
            }
        });
        // Opens the license login screen and finishes this one, so going back from the login
        // screen does not return here.
        findViewById(R.id.buttonLicenseAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LSActivity.this, LLoginActivity.class));
                finish();
            }
        });
        // With a purchase recorded, the external purchase URL is opened through ACTION_VIEW.
        // Otherwise the in-app help page from openHelpPage is shown.
        findViewById(R.id.buttonHelpLicenseRecover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PurchaseConfig.isPurchased(userPreferences)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            AppConstants.getPurchaseUrl()));
                    startActivity(i);
                } else {
                    openHelpPage(LSActivity.this);
                }
            }
        });
        findViewById(R.id.buttonContactSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same purchased test as the help button. A purchaser is sent to the
                // purchase URL instead of being offered the support email.
                if (PurchaseConfig.isPurchased(UserPreferences.getInstance(
                        getApplicationContext()))) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            AppConstants.getPurchaseUrl()));
                    startActivity(i);
                } else {
                    // Builds an ACTION_SEND email. Its MIME type comes from a 10-byte string built
                    // the same way as the key getters.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    String emailMime = new Object() {
                        public int seed;
                        @Override public String toString() {
                            byte[] b = new byte[10];
                            b[0] = (byte) (1759638206 >>> 17);
                            b[1] = (byte) (1430480058 >>> 11);
                            b[2] = (byte) (-1962220774 >>> 19);
                            b[3] = (byte) (-323841838 >>> 1);
                            b[4] = (byte) (629202350 >>> 9);
                            b[5] = (byte) (801627645 >>> 24);
                            b[6] = (byte) (1641784463 >>> 11);
                            b[7] = (byte) (812135129 >>> 7);
                            b[8] = (byte) (-1641010422 >>> 22);
                            seed = 1813467880;
                            b[9] = (byte) (1813467880 >>> 1);
                            return new String(b);
                        }
                    }.toString();
                    email.setType(emailMime);
                    // EXTRA_EMAIL takes an array of addresses, so the single support address is
                    // wrapped in a one-element array.
                    email.putExtra(Intent.EXTRA_EMAIL,
                            new String[] { AppConstants.getSupportEmail() });
                    // The subject is the full app name, the literal " (g) ", the user name, a
                    // 21-byte string built in place, and then the user id, all joined in that
                    // order.
                    email.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name_full) + " (g) " +
                                    UserPreferences.getInstance(
                                                    getApplicationContext())
                                            .getUserName() + " " +
                                    new Object() {
                                        public int seed;
                                        @Override public String toString() {
                                            byte[] b = new byte[21];
                                            b[0] = (byte) (-1938543619 >>> 17);
                                            b[1] = (byte) (-1005669095 >>> 21);
                                            b[2] = (byte) (493642752 >>> 16);
                                            b[3] = (byte) (-1060943770 >>> 11);
                                            b[4] = (byte) (109130201 >>> 7);
                                            b[5] = (byte) (-1641441716 >>> 10);
                                            b[6] = (byte) (-1467687458 >>> 9);
                                            b[7] = (byte) (-25968945 >>> 16);
                                            b[8] = (byte) (-860166717 >>> 21);
                                            b[9] = (byte) (67126976 >>> 21);
                                            b[10] = (byte) (1304017799 >>> 21);
                                            b[11] = (byte) (391586035 >>> 1);
                                            b[12] = (byte) (-1028343552 >>> 3);
                                            b[13] = (byte) (912941703 >>> 8);
                                            b[14] = (byte) (441626773 >>> 7);
                                            b[15] = (byte) (1096216545 >>> 12);
                                            b[16] = (byte) (-1302652997 >>> 23);
                                            b[17] = (byte) (-1092251527 >>> 7);
                                            b[18] = (byte) (-1145506158 >>> 4);
                                            b[19] = (byte) (-515257254 >>> 10);
                                            seed = 1193710082;
                                            b[20] = (byte) (1193710082 >>> 4);
                                            return new String(b);
                                        }
                                    }.toString() +
                                    UserPreferences.getInstance(
                                                    getApplicationContext())
                                            .getUserId());
                    // The body is a 12-byte prefix, the user id, a 23-byte text, the value
                    // AppUtils.getObjectStringOrEmpty reads from the preferences under the
                    // user-info key, and a final newline.
                    String mailBody = new Object() {
                        public int seed;

                        @Override
                        public String toString() {
                            byte[] b = new byte[12];
                            b[0] = (byte) (-223005477 >>> 4);
                            b[1] = (byte) (1530694288 >>> 15);
                            b[2] = (byte) (-1143762869 >>> 7);
                            b[3] = (byte) (-451374982 >>> 14);
                            b[4] = (byte) (-1033792424 >>> 16);
                            b[5] = (byte) (-371555620 >>> 1);
                            b[6] = (byte) (841023649 >>> 23);
                            b[7] = (byte) (1627447960 >>> 19);
                            b[8] = (byte) (-2056873153 >>> 12);
                            b[9] = (byte) (854017468 >>> 17);
                            b[10] = (byte) (-237855931 >>> 19);
                            seed = -817126900;
                            b[11] = (byte) (-817126900 >>> 4);
                            return new String(b);
                        }
                    }.toString()
                            + UserPreferences.getInstance(getApplicationContext()).getUserId()
                            + new Object() {
                        public int seed;

                        @Override public String toString() {
                            byte[] b = new byte[23];
                            b[0] = (byte) (1478515863 >>> 16);
                            b[1] = (byte) (-1615761984 >>> 11);
                            b[2] = (byte) (-1459215979 >>> 19);
                            b[3] = (byte) (-1778869520 >>> 9);
                            b[4] = (byte) (-2002879658 >>> 14);
                            b[5] = (byte) (-1574141047 >>> 10);
                            b[6] = (byte) (-723570912 >>> 17);
                            b[7] = (byte) (-1983218386 >>> 18);
                            b[8] = (byte) (457925688 >>> 8);
                            b[9] = (byte) (-1192067689 >>> 2);
                            b[10] = (byte) (1721867404 >>> 6);
                            b[11] = (byte) (948826635 >>> 4);
                            b[12] = (byte) (-1220612044 >>> 23);
                            b[13] = (byte) (1693377449 >>> 3);
                            b[14] = (byte) (1096511193 >>> 11);
                            b[15] = (byte) (-1112449256 >>> 15);
                            b[16] = (byte) (933190005 >>> 6);
                            b[17] = (byte) (1825386053 >>> 5);
                            b[18] = (byte) (-417198596 >>> 12);
                            b[19] = (byte) (1219041884 >>> 6);
                            b[20] = (byte) (626117849 >>> 10);
                            b[21] = (byte) (1494122816 >>> 14);
                            seed = 460066909;
                            b[22] = (byte) (460066909 >>> 7);
                            return new String(b);
                        }
                    }.toString()
                            + AppUtils.getObjectStringOrEmpty(
                            UserPreferences.getInstance(getApplicationContext()),
                            AppConstants.getUserInfoKey())
                            + "\n";
                    // The body goes in as plain text, and the chooser below lets the user pick the
                    // mail app.
                    email.putExtra(Intent.EXTRA_TEXT, mailBody);
                    // The chooser title resource is looked up by name at runtime. If no string has
                    // that name, getIdentifier returns 0 and getString throws
                    // Resources.NotFoundException. Every by-name string lookup in this class has the
                    // same rule.
                    startActivity(Intent.createChooser(
                            email, getString(getResources().getIdentifier(
                                    "licence_write_email",
                                    "string", getPackageName()))));
                }

            }
        });
        // Builds a 52-byte help URL and opens it in WebBrowserActivity. It uses the same three
        // extras as openLicenseRestoreHelp, but the URL is complete here and is not joined to the
        // help base URL.
        findViewById(R.id.buttonLicenseHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] b = new byte[52];
                        b[0] = (byte) (1685477903 >>> 6);
                        b[1] = (byte) (-1508672792 >>> 1);
                        b[2] = (byte) (719799294 >>> 12);
                        b[3] = (byte) (-150570277 >>> 20);
                        b[4] = (byte) (1156159006 >>> 18);
                        b[5] = (byte) (1287645935 >>> 18);
                        b[6] = (byte) (1417871340 >>> 12);
                        b[7] = (byte) (-1469880614 >>> 8);
                        b[8] = (byte) (147711678 >>> 13);
                        b[9] = (byte) (963906316 >>> 23);
                        b[10] = (byte) (783696071 >>> 21);
                        b[11] = (byte) (1399675083 >>> 19);
                        b[12] = (byte) (-1593344419 >>> 1);
                        b[13] = (byte) (-952826661 >>> 1);
                        b[14] = (byte) (-931505558 >>> 6);
                        b[15] = (byte) (-1574152370 >>> 13);
                        b[16] = (byte) (1694155418 >>> 9);
                        b[17] = (byte) (-1387794990 >>> 5);
                        b[18] = (byte) (-1783849228 >>> 13);
                        b[19] = (byte) (1703304104 >>> 6);
                        b[20] = (byte) (-658412100 >>> 2);
                        b[21] = (byte) (666429603 >>> 9);
                        b[22] = (byte) (-1263451576 >>> 23);
                        b[23] = (byte) (-1865567103 >>> 17);
                        b[24] = (byte) (-1881026758 >>> 5);
                        b[25] = (byte) (-915154540 >>> 19);
                        b[26] = (byte) (336998798 >>> 7);
                        b[27] = (byte) (1304336868 >>> 18);
                        b[28] = (byte) (-1370114342 >>> 1);
                        b[29] = (byte) (-1214799469 >>> 15);
                        b[30] = (byte) (-2042383056 >>> 20);
                        b[31] = (byte) (513123906 >>> 10);
                        b[32] = (byte) (1898412953 >>> 3);
                        b[33] = (byte) (-1619873357 >>> 7);
                        b[34] = (byte) (-1363912738 >>> 21);
                        b[35] = (byte) (-478004817 >>> 7);
                        b[36] = (byte) (-1182133906 >>> 23);
                        b[37] = (byte) (-1431800410 >>> 2);
                        b[38] = (byte) (1038028267 >>> 5);
                        b[39] = (byte) (-1681933660 >>> 22);
                        b[40] = (byte) (1702602221 >>> 5);
                        b[41] = (byte) (414605777 >>> 23);
                        b[42] = (byte) (-1335287443 >>> 17);
                        b[43] = (byte) (987347067 >>> 11);
                        b[44] = (byte) (85431040 >>> 15);
                        b[45] = (byte) (1825227431 >>> 24);
                        b[46] = (byte) (-1319478912 >>> 14);
                        b[47] = (byte) (-1179620233 >>> 5);
                        b[48] = (byte) (1295174770 >>> 15);
                        b[49] = (byte) (-1507477170 >>> 10);
                        b[50] = (byte) (-509818364 >>> 14);
                        seed = -161631559;
                        b[51] = (byte) (-161631559 >>> 20);
                        return new String(b);
                    }
                }.toString();

                // Explicit intent to the in-app browser. The int 2 is passed under the same key as
                // in openLicenseRestoreHelp.
                Intent browserIntent = new Intent(LSActivity.this, WebBrowserActivity.class);
                browserIntent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                browserIntent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                browserIntent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
                startActivity(browserIntent);
            }
        });


        // The restore button is hidden again after its listener is set, so it stays hidden
        // whatever updateLicenseViews decided during the earlier call.
        findViewById(R.id.buttonHuaweiLicenseRestore).setVisibility(View.GONE);

        // With a purchase recorded, the reboot hint, the help-recover button, the account text and
        // the reference text are hidden, and the account button is shown. All of these go through
        // the ViewDialogs singleton.
        if (PurchaseConfig.isPurchased(userPreferences)){
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.textViewLicenseReboot),View.GONE);
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.buttonHelpLicenseRecover),View.GONE);
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.buttonLicenseAccount),View.VISIBLE);
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.textViewAccount),View.GONE);
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.textViewRef),View.GONE);
        }
        else {
            // Without a purchase, the account button is shown when the trial is not active or a
            // purchase is pending. For example, an active trial with nothing pending hides it,
            // while an ended trial shows it.
            if(!TrialHelper.isTrialActive(LSActivity.this,
                    true) || PurchaseConfig.hasPendingPurchase())
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.buttonLicenseAccount),View.VISIBLE);
            else
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.buttonLicenseAccount),View.GONE);
        }

        // Starts the status request on the AsyncHttpClient path. If that request fails,
        // requestLicenseStatus retries once over OkHttp.
        requestLicenseStatus(false);



        // A missing extra gives -1, which matches none of the three cases, so a plain launch
        // schedules nothing.
        if (getIntent() != null) {
            requestType = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);

            // Value 2 clicks buttonCheckPRO 500 ms later. Posting to the view runs the click on
            // the main thread after onCreate has returned and the screen is set up.
            if (requestType == 2) {
                final View btn = findViewById(R.id.buttonCheckPRO);
                btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.buttonCheckPRO).performClick();
                    }
                }, 500);
            } else if (requestType == 5) {
                // Value 5 clicks buttonCheckNavigation after the same 500 ms delay, which starts
                // checkProLicense.
                final View btn = findViewById(R.id.buttonCheckNavigation);
                btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.buttonCheckNavigation).performClick();
                    }
                }, 500);
            } else if (requestType == 3) {
                // Value 3 shows the fix-it dialog directly after 500 ms. The button is used here
                // only as something to post on.
                final View btn = findViewById(R.id.buttonCheckPRO);
                btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFixItDialog();
                    }
                }, 500);
            }
        }

    }

    /**
     * Releases what this screen started and drops the broadcast registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops the purchase-list request left with the main screen (serviceRef). The reference itself
        // is not cleared here.
        if(ApplicationMC.serviceRef != null && ApplicationMC.serviceRef.get()!=null) {
            // finishLoading is called on the held main screen, which owns the purchase-list
            // requests started by the check buttons.
            ApplicationMC.serviceRef.get().finishLoading();
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped and any exception is ignored.
            unregisterReceiver(licenseReceiver);
        } catch (Exception ignored) {}

    }

    public final void onRecoverPro() {

    }

    /**
     * The toolbar's home arrow closes the screen. Any other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The connectivity test runs on a new thread, so it does not run on the main thread. Its
     * result is then shown as a toast on the main thread: the long connection-required toast when
     * offline, or the short loading toast when online. The isDestroyed check prevents a toast from
     * being posted after the screen is gone.
     */
    public final void showConnectionToast() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean connected = AppUtils.isInternetAvailable();
                if (isDestroyed()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!connected) {
                            Toast.makeText(LSActivity.this,
                                    getString(R.string.internet_connection_required),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LSActivity.this, getString(R.string.loading),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the connection toast and asks the main screen for the purchase list, matching on the
     * pro product id. After 4000 ms it reports the ProStatusChecker verdict and, if the result is
     * not pro but a matching purchase was seen, shows the incomplete-data dialog. It always ends
     * by redrawing the license views.
     */
    public final void checkProLicense() {
        showConnectionToast();
        // This is a single-element array so the anonymous callback can set it. The delayed
        // runnable below reads it 4000 ms later. If showApps has not answered by then, the
        // flag is still false and the incomplete-data dialog is skipped.
        final boolean[] userLicenseFound = {false};
        // With no main screen held, the screen closes instead of checking.
        if (ApplicationMC.serviceRef == null || ApplicationMC.serviceRef.get()==null) {
            finish();
            return;
        }

        // showApps hands back its result as an Object, which is cast unchecked to a list of
        // PurchaseInfo before being examined.
        ApplicationMC.serviceRef.get().showApps(new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                checkLicenses((List<PurchaseInfo>) obj);
            }

            public void checkLicenses(List<PurchaseInfo> purchases) {


                // The first loop only decides whether any purchase has the pro product id as its
                // first SKU.
                boolean proFound = false;

                // A null list and a list without the product id both show NoticeDialog.
                if (purchases != null) {
                    for (PurchaseInfo purchase : purchases) {
                        if (purchase.getFirstSku().equals(AppConstants.proProductId.get())) {
                            proFound = true;

                        }
                    }

                    if (proFound) {

                        // The first purchase whose first SKU matches sets the shared flag and ends
                        // the callback. Because proFound is true only when such a purchase exists,
                        // this loop always finds one.
                        for (PurchaseInfo purchase : purchases) {
                            if (purchase.getFirstSku().equals(AppConstants.proProductId.get())) {


                                userLicenseFound[0] = true;
                                return;

                            }
                        }
                        AppUtils.sendAction(getApplicationContext(),
                                "429bd5f8-16c0-42a0-bbd9-d049bcd83e58");

                    }
                    else
                        new NoticeDialog(LSActivity.this).show();

                } else
                    new NoticeDialog(LSActivity.this).show();

            }
        });


        // This runs on the main looper exactly 4000 ms after the check starts, whether or not
        // showApps has answered. The verdict comes from comparing ProStatusChecker against the
        // value decodeStatus returns for 0x41.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (new ProStatusChecker().checkStatus(LSActivity.this) == ProStatusChecker.decodeStatus(0x41)) {
                    Toast.makeText(LSActivity.this, getString(getResources().getIdentifier(
                            "licence_version_pro", "string",
                            getPackageName())), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(LSActivity.this, getString(getResources().getIdentifier(
                            "licence_version_free", "string",
                            getPackageName())), Toast.LENGTH_LONG).show();


                    // The dialog appears only when the verdict is not pro and a matching purchase
                    // was seen. It cannot be cancelled, and its OK button simply dismisses it. Its
                    // message is two strings looked up by name, separated by a blank line.
                    if (userLicenseFound[0])
                        new MaterialAlertDialogBuilder(LSActivity.this)
                                .setTitle(getString(R.string.notice_alert_title))
                                .setMessage(getString(getResources().getIdentifier(
                                        "licence_incomplete_data",
                                        "string", getPackageName())) +
                                        "\n\n"
                                        + getString(
                                        getResources().getIdentifier(
                                                "licence_account_hint",
                                                "string", getPackageName())))
                                .setCancelable(false)
                                .setPositiveButton(getString(android.R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                }

                // The views are redrawn in both branches, so a license activated during the wait
                // shows up at once.
                updateLicenseViews();



            }
        }, 4000);

    }

    /**
     * Has the same shape as checkProLicense. The differences are that it matches the navigation
     * product id, sets the flag only for a purchase with neither an account id nor a profile id,
     * and takes its verdict from FreeStatusChecker.
     */
    public final void checkNavigationLicense() {
        showConnectionToast();
        final boolean[] userLicenseFound = {false};
        if (ApplicationMC.serviceRef == null || ApplicationMC.serviceRef.get()==null) {
            finish();
            return;
        }

        ApplicationMC.serviceRef.get().showApps(new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                checkLicenses((List<PurchaseInfo>) obj);
            }

            public void checkLicenses(List<PurchaseInfo> purchases) {


                // Set when any purchase's first SKU equals the navigation product id. The list is
                // walked once more below.
                boolean proFound = false;

                if (purchases != null) {
                    for (PurchaseInfo purchase : purchases) {
                        if (purchase.getFirstSku().equals(AppConstants.getNavigationProductId())) {
                            proFound = true;

                        }
                    }

                    if (proFound) {

                        for (PurchaseInfo purchase : purchases) {
                            if (purchase.getFirstSku().equals(
                                    AppConstants.getNavigationProductId())) {

                                // Only a matching purchase with both an empty account id and an
                                // empty profile id sets the flag and ends the callback. For
                                // example, a purchase with an empty account id but a non-empty
                                // profile id is skipped, and the loop moves on.
                                if(TextUtils.isEmpty(purchase.getAccountId()) && TextUtils.isEmpty(
                                purchase.getProfileId())
                                ) {
                                    userLicenseFound[0] = true;
                                    return;
                                }
                            }
                        }


                        // Reached when matching purchases exist but each of them has an account id
                        // or a profile id. In that case the fixed action is sent through
                        // AppUtils.sendAction.
                        AppUtils.sendAction(getApplicationContext(),
                                "429bd5f8-16c0-42a0-bbd9-d049bcd83e58");

                    }
                    else
                        new NoticeDialog(LSActivity.this).show();

                } else
                    new NoticeDialog(LSActivity.this).show();


            }
        });


        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {


                // The verdict is the FreeStatusChecker result for the arguments false, true and
                // Boolean.TRUE, compared with the value decodeStatus returns for 0x2b.
                boolean isPro = new FreeStatusChecker().checkStatus(LSActivity.this,
                                false,
                                true, Boolean.TRUE) == FreeStatusChecker.decodeStatus(0x2b);

                if (isPro) {
                    Toast.makeText(LSActivity.this, getString(getResources().getIdentifier(
                            "licence_version_pro", "string",
                            getPackageName())), Toast.LENGTH_LONG).show();

                } else {

                    // A launch with extra value 3 ends here in the fix-it dialog. The free-version
                    // toast and the incomplete-data dialog are then not shown.
                    if(requestType == 3)
                    {
                        showFixItDialog();
                    }
                    else {
                        Toast.makeText(LSActivity.this,
                                getString(getResources().getIdentifier(
                                        "licence_version_free",
                                        "string", getPackageName())), Toast.LENGTH_LONG).show();
                        // As in checkProLicense, this dialog needs both a non-pro verdict and an
                        // unlinked matching purchase recorded by the callback within the 4000 ms.
                        if (userLicenseFound[0])
                            new MaterialAlertDialogBuilder(LSActivity.this)
                                    .setTitle(getString(R.string.notice_alert_title))
                                    .setMessage(getString(getResources().getIdentifier(
                                            "licence_incomplete_data",
                                            "string", getPackageName())) +
                                            "\n\n"
                                            + getString(
                                            getResources().getIdentifier(
                                                    "licence_account_hint",
                                                    "string", getPackageName())))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(android.R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {

                                                }
                                            }).show();

                    }




                }
                // The views are redrawn at the end of every branch, including the fix-it branch.
                updateLicenseViews();

            }
        }, 4000);

    }

    /**
     * Posts a status request to the API base URL plus a 4-byte path. With false it uses
     * AsyncHttpClient. With true it uses OkHttp with a multipart form, and that path never calls
     * this method again. Each initial call therefore sends at most two requests, and every outcome
     * passes through applyStatusResponse.
     */
    public final void requestLicenseStatus(final boolean useHttpCall) {
        // The same 4-byte string is used both as the URL suffix and, on the OkHttp path, as the
        // name of a form field whose value is "1".
        final String path = new Object() {
            public int seed;
            @Override public String toString() {
                byte[] b = new byte[4];
                b[0] = (byte) (-1204116980 >>> 23);
                b[1] = (byte) (860830599 >>> 19);
                b[2] = (byte) (500623239 >>> 12);
                seed = 1645639289;
                b[3] = (byte) (1645639289 >>> 12);
                return new String(b);
            }
        }.toString();


        if (!useHttpCall) {
            // The 2000 ms timeout keeps a slow server from holding back the fallback, because
            // onFailure fires once it expires.
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(2000);
            // The params are empty, so this first request posts no form fields.
            RequestParams params = new RequestParams();


            client.post(AppConstants.getApiBaseUrl() + path, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The HTTP status code is not examined here. The body alone decides,
                            // through its JSON.
                            applyStatusResponse(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // A null response makes applyStatusResponse show the warning at once.
                            // The retry then sends the multipart request, and its result is
                            // applied as well.
                            applyStatusResponse(null);
                            // Retry once with the multipart request
                            requestLicenseStatus(true);
                        }
                    });

        }

        else {
            // Building and enqueuing run on a new thread. OkHttp's enqueue then delivers its
            // callbacks on OkHttp's own threads, which is why applyStatusResponse posts to the
            // main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The form has a single part, named after the path and carrying the value "1".
                    MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart(path, "1").build();
                    Request request = new Request.Builder().url(
                            AppConstants.getApiBaseUrl() + path).post(formBody).build();
                    // A new OkHttpClient is created for this single request.
                    OkHttpClient httpClient = new OkHttpClient();
                    try {
                        httpClient.newCall(request).enqueue(new Callback(){

                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                                // A transport failure is passed on as null, which shows the
                                // warning.
                                applyStatusResponse(null);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // The whole body is read as a String whatever the status code.
                                    // Any exception while reading it, including a missing body,
                                    // falls through to the null case.
                                    String resonse = response.body().string();
                                    applyStatusResponse(resonse.getBytes());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    applyStatusResponse(null);
                                }

                            }

                        });
                    } catch (Exception e) {
                        // Exceptions thrown while enqueuing are handled the same way as a failed
                        // call.
                        e.printStackTrace();
                        applyStatusResponse(null);
                    }

                }
            }).start();


        }

    }

    /**
     * Both delayed paths can reach this method after the user has left, so it returns early once
     * the activity is finishing or destroyed. The dialog's title and message are strings looked up
     * by name. Its OK button only dismisses it, and its neutral button opens a 27-byte URL.
     */
    public final void showFixItDialog() {
        if (isDestroyed() || isFinishing()) return;

        new MaterialAlertDialogBuilder(LSActivity.this)
                .setTitle(getString(getResources().getIdentifier(
                        "licence_notice_title",
                        "string",
                        getPackageName())))
                .setMessage(getString(getResources().getIdentifier(
                        "licence_wait_check", "string", getPackageName())))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNeutralButton(getString(R.string.fixit_step1_check), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = new Object() {
                            public int seed;
                            @Override public String toString() {
                                byte[] b = new byte[27];
                                b[0] = (byte) (2045312208 >>> 1);
                                b[1] = (byte) (387777536 >>> 14);
                                b[2] = (byte) (-2014648262 >>> 9);
                                b[3] = (byte) (-1696468989 >>> 17);
                                b[4] = (byte) (-893673764 >>> 11);
                                b[5] = (byte) (607785986 >>> 16);
                                b[6] = (byte) (-63871498 >>> 5);
                                b[7] = (byte) (1179201524 >>> 8);
                                b[8] = (byte) (1558302248 >>> 17);
                                b[9] = (byte) (-874113693 >>> 12);
                                b[10] = (byte) (166117136 >>> 18);
                                b[11] = (byte) (-985989926 >>> 1);
                                b[12] = (byte) (-162526646 >>> 20);
                                b[13] = (byte) (-1737100432 >>> 3);
                                b[14] = (byte) (-1596119947 >>> 14);
                                b[15] = (byte) (-772944639 >>> 10);
                                b[16] = (byte) (-1969350788 >>> 7);
                                b[17] = (byte) (-2090929349 >>> 3);
                                b[18] = (byte) (1818869332 >>> 10);
                                b[19] = (byte) (1066305264 >>> 4);
                                b[20] = (byte) (1735216770 >>> 24);
                                b[21] = (byte) (-1855153605 >>> 16);
                                b[22] = (byte) (-517998902 >>> 1);
                                b[23] = (byte) (419001381 >>> 11);
                                b[24] = (byte) (802738719 >>> 14);
                                b[25] = (byte) (-1325695542 >>> 11);
                                seed = 1339779983;
                                b[26] = (byte) (1339779983 >>> 14);
                                return new String(b);
                            }
                        }.toString();
                        // ACTION_VIEW throws ActivityNotFoundException when nothing can handle the
                        // URL. The catch only prints the trace, so the dialog closes without an
                        // error being shown.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })

                .show();
    }

    /**
     * Can be called from any thread, including HTTP callback threads, because the work is posted
     * to the main looper. The finishing and destroyed check happens at call time, before the post.
     */
    public final void applyStatusResponse(final byte[] response) {
        if (isFinishing() || isDestroyed()) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A 6-byte key names the int field in the reply that must equal 1.
                String statusKey = new Object() {
                    public int seed;
                    @Override public String toString() {
                        byte[] b = new byte[6];
                        b[0] = (byte) (-1432562217 >>> 14);
                        b[1] = (byte) (-774419420 >>> 12);
                        b[2] = (byte) (-1741633675 >>> 15);
                        b[3] = (byte) (-650057262 >>> 2);
                        b[4] = (byte) (974895801 >>> 7);
                        seed = 1235022947;
                        b[5] = (byte) (1235022947 >>> 14);
                        return new String(b);
                    }
                }.toString();
                try {
                    // A null response makes new String throw, a reply that is not JSON or has no
                    // such int throws JSONException, and both land in the catch, which shows the
                    // warning. For example, a reply with the key set to 1 leaves the warning
                    // hidden, while 0 shows it.
                    JSONObject json = new JSONObject(new String(response));
                    boolean statusOk = json.getInt(statusKey) == 1;
                    // No path here ever hides the warning again. Once one reply has shown it, for
                    // example the first failed attempt, it stays visible for the life of the
                    // screen.
                    if (!statusOk)
                        findViewById(R.id.containerInternetWarning).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    findViewById(R.id.containerInternetWarning).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads a String field from the given object by reflection, using an empty string as the
     * fallback. updateLicenseViews uses it with the four key getters.
     */
    public final String readStringFieldOrEmpty(Object holder, String fieldName) {
        return readStringField(holder, fieldName, "");
    }

    // Reads a String field by reflection, returning the fallback when it is missing or not a String
    private String readStringField(Object holder, String fieldName, String fallback) {
        try {
            // getDeclaredField finds only fields declared on the holder's runtime class itself,
            // not inherited ones. A null holder throws on getClass, and that is caught as well, so
            // the fallback is returned.
            Field field = holder.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(holder);
            // A null value, or a value that is not a String, also gives the fallback.
            return value instanceof String ? (String) value : fallback;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Redraws both license rows from the preferences and the two checkers. It is called from
     * onCreate, from the broadcast receiver and at the end of both delayed checks, so it must be
     * called on the main thread.
     */
    public final void updateLicenseViews() {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

        TextView textViewPro = (TextView) findViewById(R.id.textViewLicensePro);
        TextView textViewOrderIdProPlay = (TextView) findViewById(R.id.textViewOrderIdPRO);
        View imageViewProOk = findViewById(R.id.imageViewPROLicenseStatusOk);
        View imageViewProNo = findViewById(R.id.imageViewPROLicenseStatusNo);

        // The field name comes from getProLicenseKey. Stored license data is shown as is.
        // Otherwise one of two string resources looked up by name is shown, chosen by whether an order
        // id is stored.
        String proLicData = readStringFieldOrEmpty(prefs, getProLicenseKey());

        // The no-purchase and purchase-found texts are looked up by resource name. A name that
        // does not exist throws when getString is called with identifier 0.
        if (TextUtils.isEmpty(proLicData)) {
            String orderId = readStringFieldOrEmpty(prefs, getProOrderKey());
            if (TextUtils.isEmpty(orderId)) {
                textViewOrderIdProPlay.setText(getString(
                        getResources().getIdentifier(
                                "licence_no_purchase",
                                "string", getPackageName())));
            } else {
                textViewOrderIdProPlay.setText(
                        getString(getResources().getIdentifier(
                                "licence_purchase_found", "string",
                                getPackageName())));
            }
        } else {
            textViewOrderIdProPlay.setText(proLicData);
        }

        // Activation is the ActivationChecker result compared with the value decodeStatus returns
        // for 0x60. It decides the buy button, the two icons, the order-id text and the restore
        // button.
        boolean isActivated = new ActivationChecker().checkStatus(
                getApplicationContext()) == ActivationChecker.decodeStatus(0x60);
        // toUpperCase without arguments uses the default locale, so the bold status word follows
        // the device's casing rules.
        String statusTextWrapper = isActivated ?
                getString(R.string.activated).toUpperCase() :
                getString(R.string.not_activated).toUpperCase();
        // When the license is activated, the buy button and the order-id text are hidden and only
        // the OK icon shows. When it is not, the reverse applies. The restore button is only ever
        // hidden here, never shown.
        if (isActivated) {
            findViewById(R.id.buttonBuyPRO).setVisibility(View.GONE);
            imageViewProOk.setVisibility(View.VISIBLE);
            imageViewProNo.setVisibility(View.GONE);
            textViewOrderIdProPlay.setVisibility(View.GONE);
            findViewById(R.id.buttonHuaweiLicenseRestore).setVisibility(View.GONE);
        } else {
            findViewById(R.id.buttonBuyPRO).setVisibility(View.VISIBLE);
            imageViewProOk.setVisibility(View.GONE);
            imageViewProNo.setVisibility(View.VISIBLE);
            textViewOrderIdProPlay.setVisibility(View.VISIBLE);
        }
        // The row reads as the product title, two spaces, and then the status word in bold.
        SpannableBuilder sbPro = new SpannableBuilder(
                getString(R.string.in_app_purchase_pro_title))
                .append("  ").appendStyled(statusTextWrapper, new StyleSpan(Typeface.BOLD));
        textViewPro.setText(sbPro);

        TextView textViewNav = (TextView) findViewById(R.id.textViewLicenseNavigation);
        TextView textViewOrderIdNav = (TextView) findViewById(R.id.textViewOrderIdNavigation);
        View imageViewNavOk = findViewById(R.id.imageViewNavigationLicenseStatusOk);
        View imageViewNavNo = findViewById(R.id.imageViewNavigationLicenseStatusNo);

        // The navigation half repeats the pro logic with its own two field names. It does not
        // touch the restore button.
        String navLicData = readStringFieldOrEmpty(prefs, getNavigationLicenseKey());
        if (TextUtils.isEmpty(navLicData)) {
            String orderId = readStringFieldOrEmpty(prefs, getNavigationOrderKey());
            if (TextUtils.isEmpty(orderId)) {
                textViewOrderIdNav.setText(getString(
                        getResources().getIdentifier(
                                "licence_no_purchase",
                                "string", getPackageName())));
            } else {
                textViewOrderIdNav.setText(
                        getString(getResources().getIdentifier(
                                "licence_purchase_found", "string",
                                getPackageName())));
            }
        } else {
            textViewOrderIdNav.setText(navLicData);
        }

        // Navigation activation is the NavigationLicenseChecker result compared with the value
        // decodeStatus returns for 0x48.
        boolean isNavActivated =
                new NavigationLicenseChecker().checkStatus(getApplicationContext())
                        == NavigationLicenseChecker.decodeStatus(0x48);
        String navStatusText = isNavActivated ?
                getString(R.string.activated).toUpperCase() :
                getString(R.string.not_activated).toUpperCase();
        // Applies the same visibility scheme as the pro row, using the navigation buy button,
        // icons and order-id text.
        if (isNavActivated) {
            findViewById(R.id.buttonBuyNavigation).setVisibility(View.GONE);
            imageViewNavOk.setVisibility(View.VISIBLE);
            imageViewNavNo.setVisibility(View.GONE);
            textViewOrderIdNav.setVisibility(View.GONE);
        } else {
            findViewById(R.id.buttonBuyNavigation).setVisibility(View.VISIBLE);
            imageViewNavOk.setVisibility(View.GONE);
            imageViewNavNo.setVisibility(View.VISIBLE);
            textViewOrderIdNav.setVisibility(View.VISIBLE);
        }
        // Built the same way as the pro row, with the navigation license title.
        SpannableBuilder sbNav = new SpannableBuilder(getString(R.string.navigation_license))
                .append("  ").appendStyled(navStatusText, new StyleSpan(Typeface.BOLD));
        textViewNav.setText(sbNav);
    }
}
