/*
 * Runs the app's main screen: it hosts the home fragment, the navigation drawer with its profile
 * list, the switch-mode card, the bottom warning line, an ad or banner strip and the in-app
 * purchase flow. One BroadcastReceiver, registered in onCreate with both LocalBroadcastManager and
 * the system and released in onDestroy, turns action strings from the rest of the app into UI
 * updates. Purchases run through a BillingManager whose ConnectionCallback writes purchase fields
 * into UserPreferences and then calls I0 to redraw license-dependent views. The static
 * servicesStarted flag makes the service start, update check and widget refresh happen once per
 * process until a finishing onDestroy clears it. onActivityResult dispatches first on the result
 * code and then, separately, on the request code, so one return can trigger a branch in each
 * chain.
 */
package com.mc.notify.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCallCustom;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.modelVirtual.NotifyNewVersion;
import com.mc.notify.ui.appsettings.AppSettingsBaseActivity;
import com.mc.notify.ui.customNotification.CustomNotificationActivity;
import com.mc.notify.ui.emojipicker.EmojiPickerWebActivity;
import com.mc.notify.ui.help.HelpCenterActivity;
import com.mc.notify.ui.help.MIUIHelpActivity;
import com.mc.notify.ui.ls.LSActivity;
import com.mc.notify.ui.reminder.ReminderSettingsBaseActivity;
import com.mc.notify.ui.settings.SettingsActivity;
import com.mc.notify.ui.statistics.StatisticsActivity;
import com.mc.notify.ui.tools.ToolsFragment;
import com.mc.notify.ui.welcome.WelcomeActivity;
import com.mc.notify.upload.UploadTask;
import com.mc.notify.widget.SwitchModeWidget;

import actions.ActivityThemeHelper;
import actions.EncodedStrings;
import actions.LogReportSender;
import actions.OnceRunnable;
import actions.UpdateChecker;
import ads.AdGate;
import app.check.AppEventListener;
import app.check.AppsFragment;
import banner.BannerGate;
import app.billing.BillingManager;
import app.billing.PurchaseInfo;
import app.strings5.ActivityHost;
import common.DrawerClickListener;
import common.LicenseChecker;
import app.strings5.OnStringValueChangedListener;
import app.strings5.ResultCallback;
import widgets.SnackbarQueue;
import app.strings5.ViewDialogs;
import app.tables8.ConnectionManager;
import actions.DeviceIcons;
import app.codec2.AdManager;
import app.codec2.AnalyticsTracker;
import app.codec2.AppConstants;
import app.codec2.DynamicFeatureHelper;
import app.debug.DebugDialog;
import forum.ForumAvailability;
import app.util.AppListView;
import app.util.SectionSelectListener;
import app.home.HomeLiteFragment;
import licensing.LicenseState;
import modes.ModeGate;
import proaccess.ProGate;
import app.profile.ProfileHelper;
import purchase.PurchaseValidator;
import purchasestore.PurchaseStore;
import refresh.LicenseRefresher;
import reminders.ReminderGate;
import shortcuts.ShortcutGate;
import app.report.PreferencesInitializer;
import app.storage.BackupHelper;
import app.storage.Prefs;
import ui.text.SpanBuilder;
import upgrade.UpgradeReporter;
import app.util2.AppUtils;
import verify.UpgradeVerifier;
import warnings.WarningGate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements AppListView, AppEventListener, SectionSelectListener, ActivityHost {

    /**
     * Static, so it is shared by every instance in the process; the only assignment in this class
     * is the reset to 0 at the end of onDestroy.
     */
    public static long sessionStartTime = 0L;
    /**
     * Static so it survives activity recreation. While false, onCreate starts BaseService and
     * showStartupPrompts runs the update check and the widget refresh; showStartupPrompts sets it
     * true at its end and a finishing onDestroy sets it back to false.
     */
    public static boolean servicesStarted = false;
    public final String simpleClassName = this.getClass().getSimpleName();
    /**
     * Created in onCreate with connectionCallback, reconnected or rebuilt by L0, disconnected in
     * onDestroy. Its getLastResponseCode() decides several paths: 0 lets onResume and showApps
     * query purchases, -1 makes P0 reconnect instead of buying.
     */
    public BillingManager bleClient;
    /**
     * Receives every billing event from bleClient; it must exist before the BillingManager is
     * built, which is why onCreate assigns it first.
     */
    public ConnectionCallback connectionCallback;
    public View rootLayout;
    /**
     * Only dismissed in onDestroy when showing; this class never assigns it.
     */
    public AlertDialog alertDialog;
    /**
     * Set true in onPause and false in onResume; the receiver uses it to skip showing alerts
     * carried by a broadcast while the screen is not in front.
     */
    public boolean isPaused;
    /**
     * Updated only by the connection broadcasts in actionReceiver; the activate-profile action
     * reads it.
     */
    public boolean bluetoothConnected;
    /**
     * Shown by onCreate when no band MAC is stored and dismissed when a pairing returns with
     * result 10004 or 10148.
     */
    public AlertDialog searchingDialog;
    /**
     * Within this class lastSync, lastForceBleReconnect, testHeartMode and lastMiBandVersion are
     * only written to and read back from the instance-state bundle.
     */
    public long lastSync;
    /**
     * Cleared by P0 before a purchase is launched; no other use in this class.
     */
    public String pendingAddress;
    /**
     * Built in onCreate inside a try, so it stays null when the AdManager constructor throws;
     * every use except z0 checks for null, and z0 catches the exception instead.
     */
    public AdManager adManager;
    /**
     * Set true when onCreate sends the user to the welcome flow because no band is paired, and
     * back to false in showStartupPrompts once the update thread is started; it is kept across
     * recreation through the saved state.
     */
    public boolean skipStartSyncActivities;
    /**
     * Dismissed by onResume when needsDialog is set; not assigned in this class.
     */
    public AlertDialog startupDialog;
    /**
     * Tracks whether a startup prompt is already on screen. showStartupPrompts resets it and then
     * lets each later prompt run only while it is still false, so one call shows at most one of
     * the notification-access, overlay and battery prompts, with the MIUI help after them.
     */
    public boolean dialogShown;
    /**
     * Stops onResume from launching the Dexter location request again; set by
     * requestLocationPermissions and also by onCreate when it routes a first run to the welcome
     * flow, so that flow isn't interrupted by a permission dialog.
     */
    public boolean permissionsRequested = false;
    /**
     * Armed by the first BACK press in onKeyDown and cleared 6 seconds later; a second BACK press
     * inside that window finishes the activity.
     */
    public boolean exitPending;
    /**
     * Starts false; onResume only dismisses startupDialog and sets dialogShown when it is true.
     */
    public boolean needsDialog = false;
    /**
     * Set after both registrations in onCreate and cleared in onDestroy after unregistering.
     */
    public boolean receiverRegistered;
    /**
     * Main-thread handler created early in onCreate; showSnackbar and dismissSnackbarQueue post on
     * it, so neither may be called before onCreate has assigned it.
     */
    public Handler mainHandler;
    /**
     * The current notification-access dialog; showNotificationAccessDialog dismisses an open one
     * before building a new dialog so two never stack, and onDestroy dismisses and clears it.
     */
    public AlertDialog notificationAccessDialog = null;
    /**
     * Fallback banner WebView built lazily by o0 inside containerBottom; once set it is reused and
     * only its visibility changes.
     */
    public WebView bottomWebView = null;
    /**
     * True from the moment P0 launches a purchase until the next purchase list arrives. While
     * true, onPurchasesLoaded sends the list to handleStatusUpdates and onError reports failures;
     * while false errors are ignored.
     */
    public boolean syncInProgress = false;
    /**
     * Time of the last handled purchase list; onPurchasesLoaded drops a list arriving within 2000
     * ms of it unless a purchase is in progress, and showApps sets it to 0 so its own refresh is
     * never dropped.
     */
    public long lastUpdateTime = 0L;
    /**
     * Wraps the failure snackbar built in ConnectionCallback.onError; showQueuedSnackbar reuses it
     * and dismissSnackbarQueue sets it to null after it has been dismissed.
     */
    public SnackbarQueue snackbarQueue;
    /**
     * Callback from showApps waiting for the next purchase list; onPurchasesLoaded hands it the
     * list once and clears it, and finishLoading clears it without calling it.
     */
    public ResultCallback<List<PurchaseInfo>> pendingListCallback = null;
    /**
     * View id reported through onSelected; X0 hides that view for licensed users when the id is
     * above 0.
     */
    public int bottomViewId = 0;
    /**
     * Counts reconnect attempts in P0; after two, P0 stops reconnecting and launches the purchase
     * regardless of the client's state. Only P0 changes it.
     */
    public int retryCount = 0;
    /**
     * Makes onResume ask for notification access once per instance; every button in the dialog
     * sets it, it is saved across recreation and onDestroy resets it.
     */
    public boolean alreadyNLSAsked = false;
    /**
     * SystemClock.elapsedRealtime() of the last accepted buy click, used by O0 to ignore repeats
     * within one second.
     */
    public long lastBuyClick;
    /**
     * Wall-clock time of the last Bluetooth enable request; onResume waits an hour between
     * prompts, and startWelcome refreshes it so returning from the welcome flow does not prompt at
     * once.
     */
    public long lastBluetoothTurnOnAsked;
    public boolean testHeartMode;
    public long lastForceBleReconnect;
    /**
     * Stops showStartupPrompts from opening MIUIHelpActivity twice in the same instance; kept
     * across recreation in the saved state.
     */
    public boolean miuiHelpStarted;
    public int lastMiBandVersion;
    /**
     * Set in onCreateOptionsMenu; the receiver's alert-icon actions do nothing while it is still
     * null.
     */
    public Menu optionsMenu;
    /**
     * Assigned in onCreate before setupNavigationDrawer, which hands it to every
     * DrawerClickListener; moving that call earlier would give those listeners a null layout.
     */
    public DrawerLayout drawerLayout;
    /**
     * pendingAction and pendingRunnable are passed to AdManager.show by z0; X0 sets both to null
     * right before its own z0 call.
     */
    public OnceRunnable pendingAction;
    public Runnable pendingRunnable;
    /**
     * Incremented each time the test display text item is tapped; nothing else in this class reads
     * it.
     */
    public int clickCount;

    /**
     * Registered in onCreate for the actions added to its IntentFilter and called on the main
     * thread, so the UI calls in each branch run directly. Each branch matches one action string
     * and either refreshes a part of the screen, shows a snackbar or updates bluetoothConnected.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that AppUtils.isForeignIntent rejects are dropped before any action is read,
            // so no branch below can be reached by them.
            if (AppUtils.isForeignIntent(intent)) {
                return;
            }
            String action = intent.getAction();
            // The profile list in the drawer is rebuilt from scratch, so this action is sent after
            // profiles change.
            if ("26e42805-5660-4f15-921d-f5283773c66e".equals(action)) {
                MainActivity.this.refreshDeviceMenu();
            } else if (AppConstants.getRefreshAction().equals(action)) {
                // I0 re-runs the licensed or unlicensed layout from X0 and rewrites the license
                // status text.
                MainActivity.this.I0();
            } else if ("6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action)) {
                // Passing false redraws the switch-mode card without the mode-change snackbar.
                MainActivity.this.updateSwitchModeView(false);
            } else if ("3db0e19b-3c99-4109-bcc8-eed7ecdfcfd2".equals(action)) {
                // The GPS reminder is appended only when the extra says not connected, location is
                // off and the device runs Android M or later; in every other case the plain
                // loading text is shown.
                if (!intent.getBooleanExtra("connected", false)
                        && !AppUtils.isLocationEnabled(MainActivity.this.getApplicationContext())
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.loading) + "\n"
                            + MainActivity.this.getString(R.string.enable_gps_remind), 0);
                } else {
                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.loading), 0);
                }
            } else if ("6bb1c722-b9a9-49f5-85e8-31a43e70121f".equals(action)) {
                MainActivity.this.dismissSnackbarQueue();
            } else if ("9f9701ad-2ab6-43f8-850a-b849ac09cd7a".equals(action)) {
                // The dialog is shown only when the announced version code is higher than the
                // installed one, but the timestamp and news id are stored for any non-null
                // payload, so the news dot in the drawer can light up even without an update.
                NotifyNewVersion notifyNewVersion = (NotifyNewVersion) intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                if (notifyNewVersion != null) {
                    long timestamp = notifyNewVersion.getTimestamp();
                    if (notifyNewVersion.getVersionCode() > AppUtils.getSelfVersionCode(MainActivity.this.getApplicationContext())) {
                        MainActivity.this.showNewVersion(notifyNewVersion);
                    }
                    Prefs.getInstance().putLong(MainActivity.this.getApplicationContext(), "a54d159f-6b62-4b6c-bbd9-cbe0689f32db", timestamp);
                    Prefs.getInstance().putInt(MainActivity.this.getApplicationContext(), "1930fdf4-780d-44b0-8611-941e483be5fa",
                            notifyNewVersion.getNewsId());
                    // Re-evaluates the dot with the timestamp just stored; see updateNewsDot for
                    // the comparison.
                    MainActivity.this.updateNewsDot();
                }
            } else if ("1f5259b9-7b44-4404-b1f6-c8058a59dd2a".equals(action)) {
                MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.done), -1);
            } else if ("f4f955f2-5ab9-467a-b22a-6c78ffac493d".equals(action)) {
                // Alerts sent while the activity is paused are dropped rather than queued.
                if (!MainActivity.this.isPaused) {
                    app.util.AppUtils.showAlertFromIntent(MainActivity.this, intent);
                }
            } else if ("712a6a23-f69c-4cf5-8a86-a468d9f4e428".equals(action)) {
                // A missing "message" extra ends as a null text, which showSnackbar ignores;
                // "type" defaults to 0.
                MainActivity.this.showSnackbar(intent.getStringExtra("message"), intent.getIntExtra("type", 0));
            } else if ("63e33b67-72bd-4044-942a-1c97e5dd9baf".equals(action)) {
                MainActivity.this.dismissSnackbarQueue();
            } else if ("158db476-002c-4e46-9197-6b1cea83f4a6".equals(action)) {
                // These two actions show or hide the alert icon of the options menu; before the
                // menu exists there is nothing to change, so the action is lost.
                if (MainActivity.this.optionsMenu != null) {
                    MenuItem item = MainActivity.this.optionsMenu.findItem(R.id.action_alert);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
            } else if ("326ff92a-3ff4-4c76-9c1e-29f3ea7f0a86".equals(action)) {
                if (MainActivity.this.optionsMenu != null) {
                    MenuItem item = MainActivity.this.optionsMenu.findItem(R.id.action_alert);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
            } else if (!AppConstants.stateAction.equals(action)) {
                if ("8956ca32-8f67-4d8c-b035-deeaed5a911a".equals(action)) {
                    MainActivity.this.updateBottomWarning();
                } else if ("c15e653d-5973-4577-ad14-5a730b850bd3".equals(action)) {
                    // Shown with duration 0, the same value used for the other long-running status
                    // texts.
                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.searching_miband), 0);
                } else if (!"8b6bcdcf-c5cb-4a76-86d1-f0281091c574".equals(action)) {
                    if ("531c5b6c-3915-4e61-a172-d7748ada773f".equals(action)) {
                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.notification_status_disconnected), 0);
                        // Both connection broadcasts update the stored flag and then call W0,
                        // which only fetches the UserPreferences instance.
                        MainActivity.this.bluetoothConnected = false;
                        MainActivity.this.W0();
                    } else if ("70bb932c-16ad-47f5-bb2d-6863fddaa60c".equals(action)) {
                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.notification_status_connected), -1);
                        MainActivity.this.bluetoothConnected = true;
                        MainActivity.this.W0();
                    } else if ("f35750d9-99fa-4dc5-8298-15784aebb6b4".equals(action)) {
                        // The generic status action carries the state itself; a missing extra
                        // counts as disconnected.
                        MainActivity.this.bluetoothConnected = intent.getBooleanExtra("connected", false);
                        MainActivity.this.W0();
                    } else if ("1aa58a01-338c-4175-94a6-4b30add55c45".equals(action)) {
                        // Starts pairing with the "ignore last band" entries cleared, unlike the
                        // drawer's add-device path, which passes true.
                        MainActivity.this.startNewDevicePairing(false);
                    }
                }
            }
        }
    };

    /**
     * Opens WebBrowserActivity with the whats-new title, the integer extras 2 and 1 under their
     * keys and a URL string; it is static so callers with any Context, such as the news drawer
     * item, can use it.
     */
    public static void showWhatsNew(Context a) {
        String url = new Object() {
            public int seed;

            @Override
            public String toString() {
                seed = -252864581;
                return new String(new byte[]{});
            }
        }.toString() + new Object() {
            public int seed;

            @Override
            public String toString() {
                seed = -687378724;
                return new String(new byte[]{});
            }
        }.toString();
        // The four extras use the same keys as the other WebBrowserActivity launches in this
        // class: title, mode 2, an extra flag 1 and the URL.
        Intent sd = new Intent(a, WebBrowserActivity.class);
        sd.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", a.getString(R.string.whatsnew));
        sd.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        sd.putExtra("4e5fb559-70fe-418d-b439-6cc2bc30679d", 1);
        sd.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
        a.startActivity(sd);
    }

    /**
     * Builds an email to the support address and opens a chooser for it. The subject carries the
     * short app name, the band name and the band MAC; the body carries the MAC and the value
     * stored under AppConstants.getPrefKeyType(), which onPurchasesLoaded fills with the purchase
     * token. It is called from the failed-verification dialog in handleStatusUpdates.
     */
    public static void t0(Context a) {
        Intent b;
        b = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from AppConstants so the chooser lists apps that accept that kind of
        // message.
        b.setType(AppConstants.getMimeType());
        b.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.getSupportEmail()});
        b.putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.app_name_short) + " (g) " + UserPreferences.getInstance(a).getBandName() + " " + new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] f4 = new byte[27];
                f4[0] = (byte) (381426953 >>> 7);
                f4[1] = (byte) (551675957 >>> 24);
                f4[2] = (byte) (- 1871935116 >>> 16);
                f4[3] = (byte) (1463070158 >>> 15);
                f4[4] = (byte) (1982930318 >>> 20);
                f4[5] = (byte) (946547697 >>> 11);
                f4[6] = (byte) (874220293 >>> 14);
                f4[7] = (byte) (972168865 >>> 23);
                f4[8] = (byte) (1703049889 >>> 24);
                f4[9] = (byte) (1125128392 >>> 15);
                f4[10] = (byte) (- 1709609743 >>> 14);
                f4[11] = (byte) (- 439713154 >>> 18);
                f4[12] = (byte) (1694911946 >>> 2);
                f4[13] = (byte) (- 1290815606 >>> 7);
                f4[14] = (byte) (- 296863682 >>> 21);
                f4[15] = (byte) (- 9403864 >>> 10);
                f4[16] = (byte) (458060132 >>> 22);
                f4[17] = (byte) (- 1144246772 >>> 19);
                f4[18] = (byte) (- 2093973354 >>> 10);
                f4[19] = (byte) (676736934 >>> 12);
                f4[20] = (byte) (- 321953400 >>> 8);
                f4[21] = (byte) (1841859496 >>> 21);
                f4[22] = (byte) (- 2095599033 >>> 7);
                f4[23] = (byte) (- 839088124 >>> 6);
                f4[24] = (byte) (1278514465 >>> 15);
                f4[25] = (byte) (- 1506446406 >>> 8);
                seed = - 2108276412;
                f4[26] = (byte) (- 2108276412 >>> 9);
                return new String(f4);
            }
        }.toString() + UserPreferences.getInstance(a).getBandMac());
        String g5 = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bs = new byte[12];
                bs[0] = (byte) (-223005477 >>> 4);
                bs[1] = (byte) (1530694288 >>> 15);
                bs[2] = (byte) (-1143762869 >>> 7);
                bs[3] = (byte) (-451374982 >>> 14);
                bs[4] = (byte) (-1033792424 >>> 16);
                bs[5] = (byte) (-371555620 >>> 1);
                bs[6] = (byte) (841023649 >>> 23);
                bs[7] = (byte) (1627447960 >>> 19);
                bs[8] = (byte) (-2056873153 >>> 12);
                bs[9] = (byte) (854017468 >>> 17);
                bs[10] = (byte) (-237855931 >>> 19);
                seed = -817126900;
                bs[11] = (byte) (-817126900 >>> 4);
                return new String(bs);
            }
        }.toString() + UserPreferences.getInstance(a).getBandMac() + new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] o = new byte[23];
                o[0] = (byte) (1478515863 >>> 16);
                o[1] = (byte) (- 1615761984 >>> 11);
                o[2] = (byte) (- 1459215979 >>> 19);
                o[3] = (byte) (- 1778869520 >>> 9);
                o[4] = (byte) (- 2002879658 >>> 14);
                o[5] = (byte) (- 1574141047 >>> 10);
                o[6] = (byte) (- 723570912 >>> 17);
                o[7] = (byte) (- 1983218386 >>> 18);
                o[8] = (byte) (457925688 >>> 8);
                o[9] = (byte) (- 1192067689 >>> 2);
                o[10] = (byte) (1721867404 >>> 6);
                o[11] = (byte) (948826635 >>> 4);
                o[12] = (byte) (- 1220612044 >>> 23);
                o[13] = (byte) (1693377449 >>> 3);
                o[14] = (byte) (1096511193 >>> 11);
                o[15] = (byte) (- 1112449256 >>> 15);
                o[16] = (byte) (933190005 >>> 6);
                o[17] = (byte) (1825386053 >>> 5);
                o[18] = (byte) (- 417198596 >>> 12);
                o[19] = (byte) (1219041884 >>> 6);
                o[20] = (byte) (626117849 >>> 10);
                o[21] = (byte) (1494122816 >>> 14);
                seed = 460066909;
                o[22] = (byte) (460066909 >>> 7);
                return new String(o);
            }
        }.toString() + AppUtils.getObjectStringOrEmpty(UserPreferences.getInstance(a), AppConstants.getPrefKeyType()) + "\n";
        // The body is the text built just above, ending with a newline.
        b.putExtra(Intent.EXTRA_TEXT,
                g5);
        a.startActivity(
                Intent.createChooser(b,
                        a.getString(
                                a.getResources().getIdentifier(
                                        new String(Base64.decode("", 0)),
                                        "string",
                                        a.getPackageName())
                        )
                )
        );
    }

    /**
     * Returns AppConstants.statusActive only when LicenseState.resolve gives STATES[15] (compared
     * by reference) and statusInactive otherwise; forceCheck is passed through unchanged. I0 shows
     * the result in textViewLicense2.
     */
    public static String w0(Context a, boolean forceCheck) {
        if (new LicenseState().resolve(a, forceCheck) == LicenseState.STATES[15])
            return AppConstants.statusActive;
        else
            return AppConstants.statusInactive;
    }

    /**
     * Binds the header and every item of the navigation drawer; it runs once from onCreate after
     * drawerLayout is set. darkTheme picks the theme button icon: in dark mode the light icon is
     * shown, so the icon names the theme a tap switches to.
     */
    public final void setupNavigationDrawer(boolean darkTheme) {
        UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        View leftMenu = findViewById(R.id.containerNewAppVersion);
        // The new-version container is always hidden here; update notices arrive through the
        // receiver as a dialog instead.
        leftMenu.setVisibility(View.GONE);
        TextView texAppName = (TextView) findViewById(R.id.textViewAppName);
        // The app-name view is optional in the layout, so it is only filled when present, as short
        // name plus version name.
        if (texAppName != null)
            texAppName.setText(getString(R.string.app_name_lite_short) + " " + AppUtils.getVersionName(this));
        // light / dark theme
        findViewById(R.id.imageViewThemeMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleThemeAndRestart();
            }
        });
        final ImageView imageView = (ImageView) findViewById(R.id.imageViewThemeMode);
        if (darkTheme) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_light));
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_dark));
        }
        // Both calls read stored state, so the dot and the device list are correct from the first
        // frame.
        updateNewsDot();
        refreshDeviceMenu();
        // The profiles header disappears once the settings hide it or once its help link has been
        // opened, since the help click stores the flag checked here.
        if (settings.isProfilesHeaderHidden() || Prefs.getInstance().getBooleanOrFalse(getApplicationContext(), "e9a19713-5891-4deb-af1d-80f58b46d23f")) {
            findViewById(R.id.containerProfilesHeader).setVisibility(View.GONE);
        }
        findViewById(R.id.imageViewProfileHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the flag before leaving, so the header is gone the next time the drawer
                // is set up.
                Prefs.getInstance().putBoolean(getApplicationContext(), "e9a19713-5891-4deb-af1d-80f58b46d23f", true);
                Intent intent = new Intent(MainActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MainActivity.this.getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                String url = AppConstants.getBaseUrl() + AppUtils.decodeBase64("") + AppUtils.getSystemLanguage();
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
                MainActivity.this.startActivity(intent);
            }
        });
        // The add button offers two choices; the adapter order fixes their indexes, 0 for a new
        // profile and 1 for a new device.
        findViewById(R.id.navigationAddProfileDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.select_dialog_item_compact);
                adapter.add(MainActivity.this.getString(R.string.add_profile));
                adapter.add(MainActivity.this.getString(R.string.add_device));
                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                builder.setTitle(MainActivity.this.getString(R.string.main_choose_action));
                builder.setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // When the ProGate check returns CODES[111], both choices stop at
                                // the pro-only snackbar.
                                if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111]) {
                                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                    break;
                                }
                                // The new profile is copied from the active profile, and the
                                // suggested name is that profile's name plus the localized "copy"
                                // word.
                                final UserPreferences pa = ProfileHelper.getActiveProfile(UserPreferences.getInstance(getApplicationContext()));
                                ViewDialogs.getInstance().showTextInputWithValue(MainActivity.this,
                                        MainActivity.this.getString(R.string.add_profile),
                                        MainActivity.this.getString(R.string.new_profile_hint),
                                        pa.getProfileName() + " " + MainActivity.this.getString(R.string.copy),
                                        new OnStringValueChangedListener() {
                                            @Override
                                            public void onValueChanged(String value) {
                                                final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                                                // ProfileHelper.isMissing must report the name as
                                                // absent from the existing profiles; otherwise the
                                                // duplicate is refused with the name-exists message.
                                                boolean isValid = ProfileHelper.isMissing(settings, value);
                                                if (!isValid) {
                                                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.profile_name_already_exists_error));
                                                    return;
                                                }
                                                MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.loading));
                                                // The copy is made first, then the drawer list is
                                                // rebuilt so the new entry shows, then the intro
                                                // dialog is opened.
                                                ProfileHelper.duplicateProfile(getApplicationContext(), settings, pa, value);
                                                refreshDeviceMenu();
                                                ProfileHelper.showIntroDialog(MainActivity.this);
                                            }
                                        });
                                break;
                            case 1:
                                // The add-device choice goes through startNewDevicePairing(true),
                                // which remembers the current band so the pairing flow can skip
                                // it.
                                if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111])
                                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                else
                                    startNewDevicePairing(true);
                                break;
                        }

                    }
                });
                builder.show();
            }
        });
        // The test entry and its divider are hidden, though a click listener is still attached to
        // it further down.
        findViewById(R.id.navigationTest).setVisibility(View.GONE);
        findViewById(R.id.lineNavigationTest).setVisibility(View.GONE);
        // The donation entry is visible only when DynamicFeatureHelper.isAvailable returns false.
        findViewById(R.id.navigationMakeDonation).setVisibility(DynamicFeatureHelper.isAvailable(getApplicationContext()) ? View.GONE : View.VISIBLE);
        // Each drawer item uses a DrawerClickListener bound to drawerLayout and first records the
        // click with ActivityThemeHelper.recordClick under the item's view id.
        findViewById(R.id.navigationTestDisplayText).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationTestDisplayText);
                clickCount++;
                showTestDisplayTextDialog();
            }
        });
        findViewById(R.id.navigationSettings).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationSettings);
                Intent sd = new Intent(getApplicationContext(), SettingsActivity.class);
                // onActivityResult has no request-code branch for 10013; any handling of the
                // settings return comes from its result-code branches, such as 10014.
                startActivityForResult(sd, 10013);
            }
        });
        findViewById(R.id.navigationExportBackup).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationExportBackup);
                Intent sd = new Intent(getApplicationContext(), SettingsActivity.class);
                // Export and import both open SettingsActivity with a boolean extra that asks it
                // to run that action on arrival.
                sd.putExtra("callExport", true);
                startActivity(sd);
            }
        });
        findViewById(R.id.navigationImportBackup).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationImportBackup);
                Intent sd = new Intent(getApplicationContext(), SettingsActivity.class);
                sd.putExtra("callImport", true);
                startActivity(sd);
            }
        });
        findViewById(R.id.navigationStatistics).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationStatistics);
                Intent sd = new Intent(getApplicationContext(), StatisticsActivity.class);
                startActivity(sd);
            }
        });
        findViewById(R.id.navigationLike).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationLike);
                // A confirmation asks before leaving for the store; the cancel button only closes
                // the dialog.
                new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(getString(R.string.rate_app))
                        .setTitle(getString(R.string.app_name_short))
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                app.util.AppUtils.openPlayStore(getApplicationContext(), getPackageName());
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
            }
        });
        findViewById(R.id.navigationMakeDonation).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationMakeDonation);
                // An empty country falls back to "US", so a device locale with country "DE" opens
                // the donation base URL followed by "DE" and one without a country opens it
                // followed by "US".
                String countryCode = Locale.getDefault().getCountry();
                String countryCode_final = TextUtils.isEmpty(countryCode) ? "US" : countryCode;
                final String donationUrl = AppConstants.getDonationBaseUrl() + countryCode_final;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(donationUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    ShareCompat.IntentBuilder.from(MainActivity.this)
                            .setType("text/plain")
                            .setChooserTitle(getString(R.string.action_support_me))
                            .setText(donationUrl)
                            .startChooser();
                }
            }
        });
        findViewById(R.id.navigationPrivacy).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationPrivacy);
                Intent sd = new Intent(MainActivity.this, PrivacyActivity.class);
                startActivity(sd);
            }
        });
        findViewById(R.id.navigationTranslate).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationTranslate);
                // The dialog offers three ways out: cancel, a contributors page in
                // HelpCenterActivity and a translation site opened in the browser.
                new AlertDialog.Builder(MainActivity.this)
                        .setView(MainActivity.this.getLayoutInflater().inflate(R.layout.dialog_improve_translate, null))
                        .setTitle(MainActivity.this.getString(R.string.improve_translation))
                        .setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNeutralButton(R.string.contributors, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent openHelpCenter = new Intent(getApplicationContext(), HelpCenterActivity.class);
                                // The extra makes HelpCenterActivity open on its list of
                                // translation contributors.
                                openHelpCenter.putExtra("translateContributors", true);
                                startActivity(openHelpCenter);
                            }
                        })
                        .setPositiveButton(MainActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                webIntent.setData(Uri.parse("http://www.translate-portal.example/link/translate5.php"));
                                MainActivity.this.startActivity(webIntent);
                            }
                        })
                        .show();
            }
        });
        findViewById(R.id.navigationNews).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationNews);
                // Storing the current time as the last news visit makes updateNewsDot hide the dot
                // until a newer timestamp arrives.
                Prefs.getInstance().putLong(getApplicationContext(), "9432e147-e57b-4f16-ad38-2e5152f8d6ab", System.currentTimeMillis());
                updateNewsDot();
                showWhatsNew(MainActivity.this);
            }
        });
        findViewById(R.id.navigationHelp).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationHelp);
                showHelpCenter();
            }
        });
        findViewById(R.id.navigationReportAppIssue).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationReportAppIssue);
                // A cancelable message explains the log report first; the report is only sent from
                // its confirm action.
                ViewDialogs.getInstance().showMessageCancelable(MainActivity.this, MainActivity.this.getString(R.string.report_app_issue), MainActivity.this.getString(R.string.helpcenter_queue_hint1),
                        new Runnable() {
                            @Override
                            public void run() {
                                LogReportSender.sendLogReport(MainActivity.this, true, MainActivity.this.getString(R.string.report_app_issue));
                            }
                        }, true);
            }
        });
        findViewById(R.id.navigationExit).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationExit);
                confirmExit();
            }
        });
        findViewById(R.id.navigationSendAppLogReport).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationSendAppLogReport);
                // The log report entry opens the help center, the same target as the help entry.
                showHelpCenter();
            }
        });
        findViewById(R.id.navigationBuy).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationBuy);
                // O0 ignores a repeat tap within one second before opening the purchase teaser.
                O0();
            }
        });
        findViewById(R.id.navigationLicenseStatus).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.navigationLicenseStatus);
                // Opens LSActivity through r0.
                r0();
            }
        });
        findViewById(R.id.navigationTest).setOnClickListener(new DrawerClickListener(drawerLayout) {
            @Override
            public void onDrawerClick(View v) {
                if (System.currentTimeMillis() < 1L) {
                    LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_ids_keep, null, false);
                }
                // Shows the debug dialog from DebugDialog.
                DebugDialog.getInstance().showDebugDialog(MainActivity.this);
            }
        });

    }

    /**
     * Rebuilds the device and profile list in the drawer. It removes all old rows first, so
     * calling it again after any profile change gives one row per profile instead of duplicates.
     */
    public final void refreshDeviceMenu() {
        UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        ViewGroup navigationMyDevicesContainer = (ViewGroup) findViewById(R.id.navigationMyDevicesContainer);
        navigationMyDevicesContainer.removeAllViews();
        for (final UserPreferences pa : settings.getProfilesList()) {
            View d = LayoutInflater.from(this).inflate(R.layout.navigation_device, navigationMyDevicesContainer, false);
            final AppCompatImageView imageView = (AppCompatImageView) d.findViewById(R.id.imageViewDeviceIcon);
            // Profiles with a custom icon load it through Glide with the default device icon as
            // placeholder and error image; the others show the default icon tinted with
            // drawableTintColor.
            int resid = DeviceIcons.getIconResource();
            if (pa.hasCustomIcon()) {
                RequestOptions options = new RequestOptions().placeholder(resid).error(resid);
                Glide.with(this).load(pa.getCustomIconUrl()).apply(options).into(imageView);
            } else {
                Glide.with(this).load(resid).into(imageView);
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.drawableTintColor)));
            }
            TextView texDeviceName = (TextView) d.findViewById(R.id.textViewDeviceName);
            texDeviceName.setText(pa.getProfileName());
            // The active profile's name is drawn in the accent color.
            if (ProfileHelper.isProfile(settings, pa.getKey())) {
                texDeviceName.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
            // The profile is kept as the row's tag; the click handler reads it back through
            // findTaggedParent instead of capturing the loop variable, so the row itself carries
            // its profile.
            d.setTag(pa);
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vConfig) {
                    View c = ProfileHelper.findTaggedParent(vConfig);
                    // A click that cannot be traced to a row tagged with a UserPreferences is
                    // ignored.
                    if (c == null || !(c.getTag() instanceof UserPreferences)) {
                        return;
                    }
                    UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                    final UserPreferences pa = (UserPreferences) c.getTag();
                    // The menu is built at click time, so it reflects which profile is active at
                    // that moment.
                    boolean isActiveProfile = ProfileHelper.isProfile(settings, pa.getKey());
                    final ArrayAdapter<Object> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.select_dialog_item_compact);
                    // Activate and erase appear only for profiles that are not active, so list
                    // positions shift with the profile. For the active profile position 0 is
                    // rename (0x05); for any other it is activate (0x01). The handler therefore
                    // maps a position to its ActionItem id instead of trusting the index.
                    if (!isActiveProfile) {
                        adapter.add(new ActionItem(0x01, MainActivity.this.getString(R.string.activate)));
                    }
                    adapter.add(new ActionItem(0x05, MainActivity.this.getString(R.string.main_workout_rename)));
                    adapter.add(new ActionItem(0x09, MainActivity.this.getString(R.string.set_custom_icon)));
                    adapter.add(new ActionItem(0x03, MainActivity.this.getString(R.string.save_current_settings)));
                    adapter.add(new ActionItem(0x08, MainActivity.this.getString(R.string.drawer_pair_miband)));
                    adapter.add(new ActionItem(0x02, MainActivity.this.getString(R.string.duplicate)));
                    if (!isActiveProfile) {
                        adapter.add(new ActionItem(0x04, MainActivity.this.getString(R.string.settings_erase_all_button)));
                    }
                    // ActionItem.toString returns the label, which is what ArrayAdapter shows in
                    // each row.
                    adapter.add(new ActionItem(0x06, MainActivity.this.getString(R.string.move_up)));
                    adapter.add(new ActionItem(0x07, MainActivity.this.getString(R.string.move_down)));
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                    builder.setTitle(MainActivity.this.getString(R.string.main_choose_action));
                    builder.setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int actionId;
                            // A row that is not an ActionItem aborts the click after printing the
                            // stack trace.
                            try {
                                actionId = ((ActionItem) adapter.getItem(which)).getActionId();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Settings are fetched again inside the click so each action sees the
                            // current active profile.
                            UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                            switch (actionId) {
                                // Activating replaces the live preferences with the chosen profile
                                // and restarts the screen through restartForThemeChange, so every
                                // view reloads from the new settings.
                                case 0x1: {
                                    Runnable restoreBackupRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.app_init_wait_hint));
                                            ProfileHelper.replacePreferences(getApplicationContext(), UserPreferences.getInstance(getApplicationContext()), pa);
                                            restartForThemeChange();
                                        }
                                    };
                                    boolean needScan = !bluetoothConnected && ConnectionManager.getInstance().isConnected();
                                    if (needScan)
                                        restoreBackupRunnable.run();
                                    else
                                        restoreBackupRunnable.run();
                                    break;
                                }
                                // Rename, duplicate, move, save and custom icon all stop at the
                                // pro-only snackbar when ProGate returns CODES[111].
                                case 0x5: {
                                    if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111]) {
                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                        return;
                                    }
                                    ViewDialogs.getInstance().showTextInputWithValue(MainActivity.this,
                                            MainActivity.this.getString(R.string.main_workout_rename),
                                            MainActivity.this.getString(R.string.new_profile_hint),
                                            pa.getProfileName(),
                                            new OnStringValueChangedListener() {
                                                @Override
                                                public void onValueChanged(String value) {
                                                    final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                                                    // The new name must be absent from the existing
                                                    // profiles, the same rule as for duplicates.
                                                    boolean isValid = ProfileHelper.isMissing(settings, value);
                                                    if (!isValid) {
                                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.profile_name_already_exists_error));
                                                        return;
                                                    }
                                                    // The drawer is rebuilt after the rename so the row
                                                    // shows the new name.
                                                    ProfileHelper.renameProfile(getApplicationContext(), settings, pa, value);
                                                    refreshDeviceMenu();
                                                }
                                            });
                                    break;
                                }
                                case 0x2: {
                                    if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111]) {
                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                        return;
                                    }
                                    ViewDialogs.getInstance().showTextInputWithValue(MainActivity.this,
                                            MainActivity.this.getString(R.string.duplicate),
                                            MainActivity.this.getString(R.string.new_profile_hint),
                                            pa.getProfileName() + " " + MainActivity.this.getString(R.string.copy),
                                            new OnStringValueChangedListener() {
                                                @Override
                                                public void onValueChanged(String value) {
                                                    final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                                                    boolean isValid = ProfileHelper.isMissing(settings, value);
                                                    if (!isValid) {
                                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.profile_name_already_exists_error));
                                                        return;
                                                    }
                                                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.loading));
                                                    // Same order as the header's add-profile action:
                                                    // copy, rebuild the list, then show the intro
                                                    // dialog.
                                                    ProfileHelper.duplicateProfile(getApplicationContext(), settings, pa, value);
                                                    refreshDeviceMenu();
                                                    ProfileHelper.showIntroDialog(MainActivity.this);
                                                }
                                            });
                                    break;
                                }
                                case 0x6: {
                                    if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111]) {
                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                        return;
                                    }
                                    // Moves the profile one place in the stored order, then
                                    // rebuilds the list to show it.
                                    ProfileHelper.moveProfileUp(getApplicationContext(), settings, pa);
                                    refreshDeviceMenu();
                                    break;
                                }
                                case 0x7: {
                                    if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111]) {
                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                        return;
                                    }
                                    ProfileHelper.moveProfileDown(getApplicationContext(), settings, pa);
                                    refreshDeviceMenu();
                                    break;
                                }
                                // Saving overwrites the chosen profile with a copy of the current
                                // settings. A profile bound to another band MAC first needs an
                                // extra warning confirmed, and every path then asks "are you sure"
                                // before ProfileHelper.replaceWithCopy runs.
                                case 0x3: {
                                    if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111]) {
                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                        return;
                                    }
                                    final Runnable saveProfileRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                    .setTitle(MainActivity.this.getString(R.string.confirm))
                                                    .setMessage(MainActivity.this.getString(R.string.are_you_sure))
                                                    .setPositiveButton(MainActivity.this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.loading));
                                                            UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                                                            ProfileHelper.replaceWithCopy(getApplicationContext(), settings, pa);
                                                            refreshDeviceMenu();
                                                            MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.done));
                                                        }
                                                    })
                                                    .setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                        }
                                    };
                                    // Compares the profile's band MAC with the current one; a
                                    // match skips straight to the ordinary confirmation.
                                    if (!pa.getBandMac().equals(settings.getBandMac())) {
                                        new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                .setTitle(MainActivity.this.getString(R.string.notice_alert_title))
                                                .setMessage(MainActivity.this.getString(R.string.profile_different_band_overwrite_hint))
                                                .setPositiveButton(MainActivity.this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        saveProfileRunnable.run();
                                                    }
                                                })
                                                .setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                                    } else {
                                        saveProfileRunnable.run();
                                    }
                                    break;
                                }
                                // After confirmation the chosen profile is removed and pairing
                                // starts with the ignore entries cleared.
                                case 0x8: {
                                    new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                            .setTitle(MainActivity.this.getString(R.string.confirm))
                                            .setMessage(MainActivity.this.getString(R.string.are_you_sure))
                                            .setPositiveButton(MainActivity.this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.loading));
                                                    UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                                                    ProfileHelper.removeProfile(getApplicationContext(), settings, pa);
                                                    startNewDevicePairing(false);
                                                }
                                            })
                                            .setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                    break;
                                }
                                // The emoji picker returns the profile key and the picked id under
                                // request 10117, where onActivityResult stores the icon and
                                // rebuilds the list.
                                case 0x9: {
                                    if (new ProGate().check(MainActivity.this, false) == ProGate.CODES[111]) {
                                        MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.pro_only), 0);
                                        return;
                                    }
                                    Intent intent = new Intent(MainActivity.this, EmojiPickerWebActivity.class);
                                    intent.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", pa.getKey());
                                    MainActivity.this.startActivityForResult(intent, 10117);
                                    break;
                                }
                                case 0x4: {
                                    // ProfileHelper.isSameProfile blocks erasing the profile now
                                    // in use and shows an explanation instead.
                                    if (ProfileHelper.isSameProfile(settings, pa)) {
                                        new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                .setTitle(MainActivity.this.getString(R.string.notice_alert_title))
                                                .setMessage(MainActivity.this.getString(R.string.profile_current_delete_error))
                                                .setPositiveButton(MainActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();

                                        return;
                                    }
                                    new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                            .setTitle(MainActivity.this.getString(R.string.confirm))
                                            .setMessage(MainActivity.this.getString(R.string.are_you_sure))
                                            .setPositiveButton(MainActivity.this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.loading));
                                                    UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                                                    // After confirmation the profile is removed, the
                                                    // list rebuilt and "done" shown.
                                                    ProfileHelper.removeProfile(getApplicationContext(), settings, pa);
                                                    refreshDeviceMenu();
                                                    MainActivity.this.showSnackbar(MainActivity.this.getString(R.string.done));
                                                }
                                            })
                                            .setNegativeButton(MainActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                }
                                break;
                            }
                        }
                    });
                    builder.show();
                }
            });
            navigationMyDevicesContainer.addView(d);
        }
    }

    /**
     * Writes the reason notifications may currently be held back into the bottom text, in red, or
     * clears it. Nothing changes unless WarningGate returns CODES[113].
     */
    public final void updateBottomWarning() {
        TextView texBottomWarning = (TextView) findViewById(R.id.textViewBottomWarning);
        UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        if (new WarningGate().check(getApplicationContext()) == WarningGate.CODES[113]) {
            // Only the first matching reason is shown, in this order: a non-zero switch mode, the
            // zen-mode battery threshold, weekend quiet time, quiet hours, and finally silent
            // ringer with ignore-silence enabled.
            boolean show = false;
            String message = "";
            if (settings != null) {
                if (settings.getSwitchMode() != 0) {
                    show = true;
                    String[] switchMode = getResources().getStringArray(R.array.switch_mode);
                    // Every non-zero switch mode uses entry 3 of R.array.switch_mode; with fewer
                    // than four entries the message stays empty but the warning still counts as
                    // shown.
                    if (switchMode.length >= 4) {
                        message = switchMode[3];
                    }
                } else if (settings.isZenModeAppEnabled()
                        && settings.getZenModeThreshold() != 0
                        && AppUtils.getBatteryLevel(getApplicationContext()) >= settings.getZenModeThreshold()) {
                    // The zen-mode case needs the feature on, a non-zero threshold and a battery
                    // level at or above it: threshold 80 with battery 85 shows the warning,
                    // battery 79 does not, and threshold 0 disables it.
                    show = true;
                    message = MainActivity.this.getString(R.string.zenmode_app);
                } else if (settings.isWeekendQuietEnabled()
                        && settings.isWeekendQuietAt(System.currentTimeMillis())) {
                    show = true;
                    message = MainActivity.this.getString(R.string.setting_sleeping_time_weekend);
                } else if (settings.isQuietHoursEnabled()
                        && settings.isQuietAt(System.currentTimeMillis())) {
                    show = true;
                    message = MainActivity.this.getString(R.string.setting_sleeping_time);
                } else if (settings.isIgnoreSilenceMode()
                        && AppUtils.getRingerMode(getApplicationContext()) == AudioManager.RINGER_MODE_SILENT) {
                    show = true;
                    message = MainActivity.this.getString(R.string.app_ignore_silence_mode);
                }
            }
            // With a reason the text is red; without one it is blanked and reset to the normal
            // high-contrast color.
            if (show) {
                texBottomWarning.setTextColor(ContextCompat.getColor(this, R.color.red));
                texBottomWarning.setText(message);
            } else {
                texBottomWarning.setTextColor(ContextCompat.getColor(this, R.color.primaryTextHighContrastColor));
                texBottomWarning.setText("");
            }
        }

    }

    /**
     * Acts on a launch or new intent. Three shortcut values under AppConstants.extraKey are
     * checked first, then foreign intents are dropped, then the "action" extra is handled. Each
     * shortcut removes its extra after acting, so the onResume call that hands getIntent() back in
     * does not repeat it.
     */
    public final void handleLaunchIntent(Intent intent) {
        final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        String extraKey = AppConstants.extraKey;
        if ("1a444881-6950-48b9-8883-ebc106bbf4f8".equals(intent.getStringExtra(extraKey))) {
            // The reminder shortcut opens the new-reminder editor through p0(true).
            p0(true);
            intent.removeExtra(extraKey);
        } else if ("277a730f-d696-4902-b2ac-27e0063af74c".equals(intent.getStringExtra(extraKey))) {
            UserPreferences settings2 = UserPreferences.getInstance(MainActivity.this);
            Intent intent2 = new Intent(MainActivity.this, CustomNotificationActivity.class);
            // Opens the custom notification editor in friend mode with a fresh entry; its result
            // under 10087 finishes this activity.
            intent2.putExtra("customNotification", settings2.storeExtra(settings2.newCustomNotification(MainActivity.this)));
            intent2.putExtra("notifyFriendMode", true);
            startActivityForResult(intent2, 10087);
            intent.removeExtra(extraKey);
        } else if ("0d78d001-0aeb-4a9f-882b-a9d007ead346".equals(intent.getStringExtra(extraKey))) {
            // The timer shortcut opens the timer settings only when ShortcutGate returns
            // CODES[31]; otherwise onAppSelected shows the default message.
            if (new ShortcutGate().check(getApplicationContext()) != ShortcutGate.CODES[31])
                onAppSelected();
            else
                startActivityForResult(ToolsFragment.createTimerSettingsIntent(MainActivity.this, true, true), 10030);
            intent.removeExtra(extraKey);
        } else if (AppUtils.isForeignIntent(intent)) {
            return;
        } else {
            String action = intent.getStringExtra("action");
            // With no action extra the method returns before setIntent(null), leaving the intent
            // as it was.
            if (action == null || action.isEmpty()) {
                return;
            }
            // The notification-setup action records the request, saves it, notifies the app and
            // opens SettingsActivity with the same flag as an extra.
            if (action.equals("f3463bef-cf86-4132-8957-ab8deff68793")) {
                settings.setNotificationSetupRequested(true);
                settings.savePreferences(getApplicationContext());
                AppUtils.sendAction(getApplicationContext(), "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
                final Intent notificationSettingsActivity = AppUtils.newPackageIntent(getApplicationContext(), SettingsActivity.class);
                notificationSettingsActivity.putExtra("f3463bef-cf86-4132-8957-ab8deff68793", true);
                MainActivity.this.startActivity(notificationSettingsActivity);
            } else if (action.equals("3105bacd-fdcb-40e0-8375-09738d7103f2")) {
                // The forwarded intent is started only after isLaunchableTarget approves it; its
                // result comes back under 10079 and is rebroadcast.
                Intent data = (Intent) intent.getParcelableExtra("data");
                if (data != null && isLaunchableTarget(data))
                    MainActivity.this.startActivityForResult(data, 10079);
            } else if (action.equals("44756e92-1495-4e5f-b6a8-899bc6d2e535")) {
                // The exit action notifies the app and closes this screen.
                AppUtils.sendAction(getApplicationContext(), "6d345e57-31af-4f2c-840b-a52a7e0151ba");
                finish();
            }
            // Clearing the activity intent stops onResume, which skips a null intent, from
            // processing the same action again.
            try {
                setIntent(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Strips every URI-grant flag from the target (the passed intent is modified) and then
     * resolves it. It is accepted only when it resolves to an activity that is exported or belongs
     * to another package, so a non-exported activity of this app is refused.
     */
    private boolean isLaunchableTarget(Intent target) {
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(target, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null)
            return false;
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        // Example: an exported screen of this app passes, a non-exported screen of this app fails,
        // and any resolvable activity of another package passes.
        return activityInfo.exported || !getPackageName().equals(activityInfo.packageName);
    }

    /**
     * The stored news timestamp is multiplied by 1000 before the compare, so it is kept in seconds
     * while the last-read time is in milliseconds. Example: timestamp 2000 becomes 2,000,000 ms; a
     * read time of 1,500,000 shows the dot, a read time of 2,500,000 hides it.
     */
    public final void updateNewsDot() {
        if (Prefs.getInstance().getLong(getApplicationContext(), "a54d159f-6b62-4b6c-bbd9-cbe0689f32db") * 1000L > Prefs.getInstance().getLong(getApplicationContext(), "9432e147-e57b-4f16-ad38-2e5152f8d6ab"))
            findViewById(R.id.imageViewNewsDot).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.imageViewNewsDot).setVisibility(View.GONE);
    }

    /**
     * Restarts the screen after a theme change. When setLauncherActivity reports that a different
     * launcher activity is now used, this one finishes and a launcher intent for the day or night
     * class is started a second later; otherwise the theme is applied and the activity recreated
     * after 100 ms.
     */
    public void restartForThemeChange() {
        showSnackbar(getString(R.string.loading));
        // Night mode value 2 counts as night.
        boolean isCurrentNightMode = app.util.AppUtils.getThemeNightMode(this) == 2;
        boolean newWindow = app.util.AppUtils.setLauncherActivity(MainActivity.this, isCurrentNightMode);
        if (newWindow) {
            Handler h2 = new Handler(Looper.getMainLooper());
            h2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Class clas;
                    if (isCurrentNightMode)
                        clas = MainActivityNight.class;
                    else
                        clas = MainActivity.class;

                    // The intent is built with the launcher action and category, the same way the
                    // home screen would start the app.
                    Intent intent = AppUtils.newPackageIntent(MainActivity.this, clas);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    MainActivity.this.startActivity(intent);
                }
            }, 1000L);
            // finish() runs at once; the delayed start still runs because it is posted to the main
            // looper rather than tied to this activity's lifetime.
            finish();
        } else {
            // The theme is applied before recreate() so the recreated activity inflates with it.
            app.util.AppUtils.applyThemeFromPrefs(MainActivity.this);
            Handler h2 = new Handler(Looper.getMainLooper());
            h2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.recreate();
                    AppUtils.applyStatusBarColor(MainActivity.this.getWindow(), ContextCompat.getColor(MainActivity.this, R.color.toolbarTab));
                    AppUtils.sendAction(getApplicationContext(), "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
                }
            }, 100L);
        }
    }

    /**
     * Redraws everything that depends on the license: X0 sets up ads or hides upgrade views, then
     * textViewLicense2 gets the text from w0 without a forced check.
     */
    public final void I0() {
        X0();
        UserPreferences settings = UserPreferences.getInstance(getApplicationContext());

        TextView t = (TextView) findViewById(R.id.textViewLicense2);
        if (t != null && settings != null)
            t.setText(w0(this, false));
    }

    /**
     * Prepares pairing of a new band. It stores a new profile in ApplicationMC.preferences, which
     * the 10148 result later applies, wipes the device data of the current settings and opens the
     * welcome flow without saving first.
     */
    public final void startNewDevicePairing(boolean isShortcut) {
        UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        ApplicationMC.preferences = ProfileHelper.newProfile(settings);
        // From the drawer's add-device item (true) the current band's name and MAC are stored so
        // pairing can skip them, and firmwareFontAlert is reset; otherwise both ignore entries are
        // cleared.
        if (isShortcut) {
            Prefs.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_Name", settings.getBandName());
            Prefs.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_MAC", settings.getBandMac());
            Prefs.getInstance().putBoolean(getApplicationContext(), "firmwareFontAlert", false);
        } else {
            Prefs.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_Name", "");
            Prefs.getInstance().putString(getApplicationContext(), "pairDeviceIgnoreLast_MAC", "");
        }
        // Empty device info and key plus resetDevice leave the settings without a paired band.
        settings.setDeviceInfo("", "", true);
        settings.setDeviceKey("", true);
        settings.resetDevice(getApplicationContext(), true);
        AppUtils.sendAction(getApplicationContext(), "2ca92a35-8a87-44df-9557-079a0860d60d");
        startWelcome(true);
    }

    /**
     * Ensures a billing connection: builds the BillingManager when none exists, otherwise asks the
     * existing one to reconnect with a no-op callback. Any exception is swallowed, so a failure
     * shows up later as a response code that is still not 0.
     */
    public final void L0() {
        try {
            if (bleClient == null)
                bleClient = new BillingManager(MainActivity.this, connectionCallback);
            else
                bleClient.startConnection(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        } catch (Exception e) {
        }
    }

    /**
     * Shows the notification-access prompt unless the activity is finishing. OK opens the system
     * listener settings under request 10048, "disable" asks for a second confirmation, and every
     * button marks the question as asked. dialogShown is set even when showing the dialog throws.
     */
    public void showNotificationAccessDialog() {
        if (isFinishing())
            return;
        // An open dialog is dismissed first so repeated calls never stack two of them.
        if (notificationAccessDialog != null && notificationAccessDialog.isShowing())
            notificationAccessDialog.dismiss();
        UserPreferences.getInstance(getApplicationContext());
        notificationAccessDialog = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                .setMessage(getString(R.string.please_enable_notification_access))
                .setTitle(getString(R.string.notification_access))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alreadyNLSAsked = true;
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        MainActivity.this.startActivityForResult(intent, 10048);
                    }
                })
                .setNeutralButton(R.string.disable_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming here only marks the question asked and saves the preferences.
                        new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle).setMessage(MainActivity.this.getString(R.string.confirm_disable_notification_access)).setTitle(MainActivity.this.getString(R.string.confirm)).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alreadyNLSAsked = true;
                                UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alreadyNLSAsked = true;
                            }
                        }).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alreadyNLSAsked = true;
                    }
                })
                .create();
        try {
            notificationAccessDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogShown = true;
    }


    /**
     * The force and stay flags count as true only for the value 1; the dialog itself is built by
     * NewVersionRunnable on the UI thread, so the method can be called from the broadcast
     * receiver.
     */
    public void showNewVersion(NotifyNewVersion notifyNewVersion) {
        String title = notifyNewVersion.getTitle();
        String message = notifyNewVersion.getMessage();
        String url = notifyNewVersion.getUrl();
        boolean isForce = notifyNewVersion.getForceFlag() == 1;
        boolean isStay = notifyNewVersion.getStayFlag() == 1;
        runOnUiThread(new NewVersionRunnable(MainActivity.this, title, message, isStay, isForce, url));
    }

    /**
     * Debounces the buy action: a tap less than 1000 ms after the last accepted one is ignored.
     * elapsedRealtime is used so clock changes cannot block or unblock it. It then opens the
     * teaser with request code 10057.
     */
    public void O0() {
        if (SystemClock.elapsedRealtime() - lastBuyClick < 1000L)
            return;
        lastBuyClick = SystemClock.elapsedRealtime();
        Q0(10057);
    }

    /**
     * Launches the license purchase. While fewer than two retries have been made and the client is
     * missing or reports -1, it reconnects and asks the user to retry; from the third call on it
     * launches the purchase whatever the client's state. Example: two taps on a disconnected
     * client trigger two reconnects, a third tap calls purchaseInApp.
     */
    public final void P0() {
        try {
            if (retryCount < 2) {
                if (bleClient == null || bleClient.getLastResponseCode() == -1) {
                    L0();
                    showSnackbar(getString(R.string.retry_after_few_seconds));
                    retryCount++;
                    return;
                }
            }
            // The purchase itself is posted to the main handler with a 1 ms delay, so it runs
            // after the current click or dialog callback has finished.
            pendingAddress = null;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final String sku = AppConstants.getBandTypeKey();
                    // syncInProgress is raised before the purchase starts, so the next purchase
                    // list is treated as its outcome and billing errors get reported.
                    MainActivity.this.syncInProgress = true;
                    ApplicationMC.sessionActive = true;
                    try {
                        bleClient.purchaseInApp(sku);
                        ActivityThemeHelper.recordEvent(getApplicationContext(), ActivityThemeHelper.getEventSuccess());
                    } catch (Exception ex) {
                        // A purchase that throws is shown through K0 and recorded as a failure
                        // event.
                        K0(ex);
                        ActivityThemeHelper.recordEvent(getApplicationContext(), ActivityThemeHelper.getEventFailure());
                    }
                }
            }, 1);
        } catch (Exception e) {
            K0(e);
        }
    }

    /**
     * Shows the purchase teaser dialog. Continue dismisses it and calls P0, recover opens
     * LSActivity through r0, and if building the dialog throws the purchase is launched directly.
     * requestCode is not used in the body.
     */
    public void Q0(int requestCode) {
        try {
            UserPreferences.getInstance(getApplicationContext());

            View teaserView = View.inflate(this, R.layout.content_purchase_lite, null);
            try {
                // Texts tagged "textBuyFeature" of the form "title - description" are split at " -
                // ": the title is made bold on its own line and the remaining parts are joined
                // again with " - ".
                List<View> views = AppUtils.findViewsByTagEquals(teaserView, "textBuyFeature");
                for (View item : views) {
                    if (item instanceof TextView) {
                        TextView textView = (TextView) item;
                        String fullText = textView.getText().toString();
                        // The split is applied only when the first separator sits within the first
                        // 30% of the text. Example: "Themes - change colors" is 22 characters, the
                        // separator is at index 6 and 6 <= 6.6, so "Themes" is bolded above
                        // "change colors".
                        String[] parts = fullText.split(" - ");
                        if (parts.length >= 2
                                && fullText.indexOf(" - ") <= fullText.length() * 0.3f) {
                            String title = parts[0];
                            String description = TextUtils.join(" - ", Arrays.copyOfRange(parts, 1, parts.length));
                            textView.setText(new SpanBuilder()
                                    .appendSpan(title, new StyleSpan(Typeface.BOLD))
                                    .append("\n")
                                    .append(description));
                        }
                    }
                }
            } catch (Exception e) {
            }

            // show() returns the dialog, which the two button handlers below dismiss.
            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.buy_license))
                    .setView(teaserView)
                    .setCancelable(true)
                    .show();
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_shopping_cart_black_24dp);
            if (drawable != null) {
                try {
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.drawableTintColor));
                    alertDialog.setIcon(drawable);
                } catch (Exception e) {
                }
            }

            // The dialog is dismissed before the loading snackbar and the purchase, so only the
            // Play flow stays in front.
            teaserView.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing())
                        alertDialog.dismiss();
                    showSnackbar(getString(R.string.loading));
                    P0();
                }
            });
            teaserView.findViewById(R.id.buttonRecover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing())
                        alertDialog.dismiss();
                    MainActivity.this.r0();
                }
            });
        } catch (Exception e) {
            // When the teaser cannot be built the purchase starts right away instead.
            e.printStackTrace();
            P0();
        }
    }

    /**
     * Flips the stored theme, then restarts through restartForThemeChange, which decides between
     * recreate and relaunch.
     */
    public final void toggleThemeAndRestart() {
        app.util.AppUtils.toggleTheme(this);
        restartForThemeChange();
    }

    /**
     * Moves the switch mode to the next value, redraws the card with its snackbar, saves, notifies
     * the app and sends the widget action to SwitchModeWidget so the home-screen widget shows the
     * same mode.
     */
    public final void cycleSwitchMode() {
        final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        settings.switchToNextMode();
        updateSwitchModeView(true);
        settings.savePreferences(getApplicationContext());
        AppUtils.sendAction(getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");
        // The widget intent is explicit for SwitchModeWidget and carries
        // AppConstants.getWidgetAction() as its action.
        Intent widgetAction = AppUtils.newPackageIntent(MainActivity.this, SwitchModeWidget.class);
        widgetAction.setAction(AppConstants.getWidgetAction());
        AppUtils.sendAppBroadcast(MainActivity.this, widgetAction);

    }

    /**
     * Asks for a text to show on the band. The field starts with the last text sent, or the
     * default test text when none is stored; OK broadcasts the text and stores it for next time.
     */
    public final void showTestDisplayTextDialog() {
        final EditText input = ViewDialogs.createEditText(this, "");
        String defaultText = Prefs.getInstance().getString(getApplicationContext(), "testDisplayText");
        if (TextUtils.isEmpty(defaultText))
            defaultText = MainActivity.this.getString(R.string.test_band_display);
        input.setText(defaultText);

        new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.test_display_text))
                .setMessage(getString(R.string.test_display_text_hint))
                .setView(ViewDialogs.wrapInLayout(MainActivity.this, input))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The broadcast carries the text under "text" to whatever part of the app
                        // handles this action.
                        final Intent popIntent = AppUtils.newActionIntent("b510b092-10fd-424c-828c-7d2dfebed3d6");
                        popIntent.putExtra("text", input.getText().toString());
                        AppUtils.sendAppBroadcast(getApplicationContext(), popIntent);
                        Prefs.getInstance().putString(getApplicationContext(), "testDisplayText", input.getText().toString());
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Recursively detaches background drawable callbacks and empties view groups so the old
     * hierarchy keeps no references to the activity after it finishes. Children are visited before
     * their parent is emptied.
     */
    public final void releaseViewTree(View view) {
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViewTree(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView is skipped because it does not support removeAllViews and would throw.
            if (!(view instanceof AdapterView<?>))
                ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Sets up the screen for the current license state. With LicenseChecker state STATES[122] it
     * hides ads, the selected bottom view and all views marked by the "more" or "collapse"
     * markers, plus the buy entries; otherwise it attaches and shows ads and makes the upgrade
     * button visible.
     */
    public final void X0() {
        Button buttonUpgradePRO = (Button) findViewById(R.id.buttonUpgradePRO);
        // Resets the last pro check in ApplicationMC before the license state is read.
        com.mc.notify.ApplicationMC.resetProLastCheck();
        if (LicenseChecker.getInstance().getState(getApplicationContext()) == LicenseChecker.STATES[122]) {
            if (adManager != null)
                adManager.setVisibility(View.GONE);
            if (bottomViewId > 0) {
                ViewDialogs.getInstance().setViewVisibility(findViewById(bottomViewId), View.GONE);
            }
            // Without rootView the method returns here, leaving the drawer buy entries as they
            // were and skipping updateBottomWarning.
            ViewGroup mainView = (ViewGroup) findViewById(R.id.rootView);
            if (mainView == null)
                return;
            // Marked views are found by resource name containing the "more" marker and by tag
            // containing the "more" or "collapse" marker, and all of them are hidden.
            List<View> viewsLite = AppUtils.findViewsByResourceNameContains(this, mainView, AppConstants.getMoreMarker());
            for (View view : viewsLite) {
                view.setVisibility(View.GONE);
            }
            viewsLite = AppUtils.findViewsByTagContains(mainView, AppConstants.getMoreMarker());
            for (View view : viewsLite) {
                view.setVisibility(View.GONE);
            }
            viewsLite = AppUtils.findViewsByTagContains(mainView, AppConstants.getCollapseMarker());
            for (View view : viewsLite) {
                view.setVisibility(View.GONE);
            }
            findViewById(R.id.navigationBuy).setVisibility(View.GONE);
            findViewById(R.id.navigationTrialTest).setVisibility(View.GONE);
            findViewById(R.id.navigationGroupBuy).setVisibility(View.GONE);
            findViewById(R.id.lineNavigationBuy).setVisibility(View.GONE);
            ViewDialogs.getInstance().setViewVisibility(buttonUpgradePRO, View.GONE);
            updateBottomWarning();
        } else {
            // When an ad loads, the fallback WebView is hidden and the ad shown. The work is
            // posted to the main looper so the views change on the main thread whichever thread
            // runs the callback.
            Runnable adPaidEventRunnable = new Runnable() {
                @Override
                public void run() {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            if (bottomWebView != null)
                                bottomWebView.setVisibility(View.GONE);
                            if (adManager != null)
                                adManager.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            // When an ad fails, o0 shows the web banner instead, also on the main thread.
            Runnable adFailedRunnable = new Runnable() {
                @Override
                public void run() {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            o0();
                        }
                    });
                }
            };
            if (adManager != null) {
                ViewGroup adContainer = (ViewGroup) findViewById(R.id.containerBottom);
                // A successful attach records the saved event value in ActivityThemeHelper.
                if (adManager.attach(this, adContainer, adPaidEventRunnable, adFailedRunnable)) {
                    ActivityThemeHelper.recordValue(getApplicationContext(), ActivityThemeHelper.eventSaved);
                }
                adManager.refresh(this);
                // Pending action and runnable are cleared first, so the z0 call below shows the ad
                // with nothing queued to run after it.
                pendingAction = null;
                pendingRunnable = null;

                z0(false, false);
            }
            // The upgrade button is shown whether or not an AdManager exists.
            ViewDialogs.getInstance().setViewVisibility(buttonUpgradePRO, View.VISIBLE);
        }
    }

    /**
     * Shows the switch mode on the card: mode 0 uses the plain icon on the normal card color,
     * modes 1 to 3 use their own icons in white on a red card. Any other value leaves the card
     * unchanged. isToast adds a snackbar naming the mode, and the bottom warning is refreshed in
     * every case.
     */
    public final void updateSwitchModeView(boolean isToast) {
        UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        CardView cardViewSwitchMode = (CardView) findViewById(R.id.cardViewSwitchMode);
        ImageView imageViewSwitchMode = (ImageView) findViewById(R.id.imageViewSwitchMode);
        switch (settings.getSwitchMode()) {
            case 0: {
                imageViewSwitchMode.setImageResource(R.drawable.switch_mode);
                if (isToast)
                    showSnackbar(getString(R.string.mode_normal_toast));
                // The color filter multiplies the icon by the tint, so the same drawable follows
                // the theme's tint color.
                imageViewSwitchMode.setColorFilter(ContextCompat.getColor(this, R.color.drawableTintColor), PorterDuff.Mode.MULTIPLY);
                cardViewSwitchMode.setCardBackgroundColor(ContextCompat.getColor(this, R.color.backgroundCardColor));
                break;
            }
            case 1: {
                imageViewSwitchMode.setImageResource(R.drawable.switch_mode_vibration_disabled);
                if (isToast)
                    showSnackbar(getString(R.string.mode_vibrationdisabled_toast));
                imageViewSwitchMode.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                cardViewSwitchMode.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red));
                break;
            }
            case 2: {
                imageViewSwitchMode.setImageResource(R.drawable.switch_mode_led_disabled);
                if (isToast)
                    showSnackbar(getString(R.string.mode_leddisabled_toast));
                imageViewSwitchMode.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                cardViewSwitchMode.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red));
                break;
            }
            case 3: {
                imageViewSwitchMode.setImageResource(R.drawable.switch_mode_disabled_all);
                if (isToast)
                    showSnackbar(getString(R.string.mode_disabledall_toast));
                imageViewSwitchMode.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                cardViewSwitchMode.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red));
                break;
            }
        }
        updateBottomWarning();
    }

    /**
     * Without a queued snackbar this falls back to showSnackbar; with one it replaces that
     * snackbar's text and shows it again, unless rootView is gone.
     */
    public final void showQueuedSnackbar(String message, int duration) {
        if (snackbarQueue == null) {
            showSnackbar(message, duration);
            return;
        }
        if (findViewById(R.id.rootView) == null)
            return;
        snackbarQueue.setText(message);
        snackbarQueue.show();
    }

    /**
     * Opens the welcome flow with request code 10003. The Bluetooth prompt time is refreshed and
     * ApplicationMC.serviceRef gets a weak reference to this activity before the start. Settings
     * are saved first only when needImport is false; startNewDevicePairing passes true so its
     * wiped device data is left unsaved.
     */
    public final void startWelcome(boolean needImport) {
        lastBluetoothTurnOnAsked = System.currentTimeMillis();
        UserPreferences.getInstance(getApplicationContext());
        ApplicationMC.serviceRef = new WeakReference<>(this);
        if (!needImport) {
            UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        }
        Intent intent = new Intent(this, WelcomeActivity.class);
        MainActivity.this.startActivityForResult(intent, 10003);
    }

    /**
     * Refreshes purchases and delivers them to callback through onPurchasesLoaded. lastUpdateTime
     * is set to 0 so the 2000 ms debounce there cannot drop this refresh.
     */
    @Override
    public void showApps(ResultCallback<List<PurchaseInfo>> callback) {
        pendingListCallback = callback;
        lastUpdateTime = 0L;
        RefreshRunnable refreshRunnable = new RefreshRunnable(true);
        // When ForumAvailability reports available, or the client is not ready, the forced
        // RefreshRunnable runs directly; with a ready client (code 0) the purchase history is
        // queried and RefreshRunnable is passed to that query.
        if (ForumAvailability.isAvailable()) {
            refreshRunnable.run();
        } else if (bleClient != null && bleClient.getLastResponseCode() == 0) {
            // syncInProgress is cleared so the history result is handled as an ordinary list
            // rather than a purchase outcome.
            syncInProgress = false;
            try {
                bleClient.queryPurchaseHistory(refreshRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(getResources().getIdentifier(new String(Base64.decode("", 0)), "string", getPackageName())), Toast.LENGTH_LONG).show();
            refreshRunnable.run();
        }
    }

    /**
     * Once a purchase type is stored the license screen opens; otherwise the buy flow starts.
     */
    @Override
    public void onDialogDismissed() {
        if (!TextUtils.isEmpty(AppUtils.getObjectStringOrEmpty(UserPreferences.getInstance(getApplicationContext()), AppConstants.getPrefKeyType()))) {
            r0();
        } else {
            O0();
        }
    }

    /**
     * Shows a snackbar through SnackbarRunnable after 10 ms. Empty or null messages are ignored.
     * synchronized keeps the clear and the post together when several threads call it.
     */
    public synchronized void showSnackbar(String message, final int duration) {
        if (TextUtils.isEmpty(message))
            return;
        UserPreferences.getInstance(getApplicationContext());
        // All callbacks pending on mainHandler are removed first, so of several calls in quick
        // succession only the last is shown; a pending dismissSnackbarQueue is cancelled by this
        // as well.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new SnackbarRunnable(MainActivity.this, message, duration), 10L);
    }

    /**
     * Shows the web banner used when no ad is available. The first call hides the ad and builds a
     * 60 dp WebView in containerBottom; later calls only show or hide it, hiding it when
     * BannerGate returns CODES[118].
     */
    public final void o0() {
        if (adManager != null)
            adManager.setVisibility(View.GONE);
        if (bottomWebView == null) {
            boolean isDark = app.util.AppUtils.isNightMode(this);
            try {
                WebView mWebView = new WebView(this);
                // The view starts invisible and shows a blank page in the theme's background
                // color, so the strip doesn't flash white or black before the real page has
                // loaded.
                mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 60.0F)));
                mWebView.setVisibility(View.INVISIBLE);
                ((ViewGroup) findViewById(R.id.containerBottom)).addView(mWebView);

                mWebView.loadDataWithBaseURL("",
                        "<html><body style=\"background-color:" + (isDark ? "#000" : "#FFF") + ";\"></body></html>",
                        "text/html", "UTF-8", "");
                // JavaScript, DOM storage, wide viewport and pinch zoom without on-screen zoom
                // buttons are enabled for the banner page.
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setSupportZoom(true);
                mWebView.setVerticalScrollBarEnabled(false);
                mWebView.setHorizontalScrollBarEnabled(false);

                // Links opened in the banner go to the default browser
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // A link in the banner is opened in the first app that declares itself a
                        // browser; returning true stops the banner from loading the page itself.
                        Intent browserFilter = new Intent("android.intent.action.MAIN");
                        browserFilter.addCategory(Intent.CATEGORY_APP_BROWSER);
                        List<ResolveInfo> resolveInfoList = MainActivity.this.getPackageManager().queryIntentActivities(browserFilter, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfoList.size() > 0) {
                            ResolveInfo resolveInfo = resolveInfoList.get(0);
                            try {
                                Uri webpage = Uri.parse(url);
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                webIntent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                                MainActivity.this.startActivity(webIntent);
                                // If the browser cannot be started the method returns false and
                                // the WebView follows the link on its own.
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        // With no browser app installed the link also loads inside the banner.
                        return false;
                    }
                });

                // The screen width in pixels and a theme flag are sent to the server, e.g. a 1080
                // px wide screen in dark mode adds "?w=1080&t=1".
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                String urlRequest = new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] bs = new byte[13];
                        bs[0] = (byte) (-688591798 >>> 5);
                        bs[1] = (byte) (-1113892789 >>> 6);
                        bs[2] = (byte) (250572497 >>> 8);
                        bs[3] = (byte) (959979839 >>> 7);
                        bs[4] = (byte) (-2141784571 >>> 12);
                        bs[5] = (byte) (-109336878 >>> 11);
                        bs[6] = (byte) (-253219830 >>> 17);
                        bs[7] = (byte) (-1444749499 >>> 9);
                        bs[8] = (byte) (-614738306 >>> 22);
                        bs[9] = (byte) (-1852548004 >>> 9);
                        bs[10] = (byte) (708737473 >>> 2);
                        bs[11] = (byte) (756031077 >>> 21);
                        seed = -1604346874;
                        bs[12] = (byte) (-1604346874 >>> 6);
                        return new String(bs);
                    }
                }.toString();
                mWebView.loadUrl(AppConstants.getBaseUrl() + urlRequest + "?w=" + width + "&t=" + (isDark ? 1 : 0));
                // The reference is stored only after the whole setup has succeeded; if anything
                // throws it stays null and the next call tries again.
                bottomWebView = mWebView;

                // One second after loading, the banner becomes visible unless AdGate returns
                // CODES[37], in which case it is hidden.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (new AdGate().check(getApplicationContext()) == AdGate.CODES[37]) {
                            if (bottomWebView != null)
                                bottomWebView.setVisibility(View.GONE);
                        } else {
                            if (bottomWebView != null)
                                bottomWebView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000L);
            } catch (Exception ex) {
            }
        } else {
            // For an existing banner BannerGate decides visibility on each call.
            if (new BannerGate().check(getApplicationContext()) == BannerGate.CODES[118])
                bottomWebView.setVisibility(View.GONE);
            else
                bottomWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles returns from started screens in two independent chains: first by result code, then
     * by request code, so a single return can trigger one branch in each. super is called at the
     * end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 10015 is rebroadcast under its number; a reminder opened from a shortcut also
        // closes this screen so the user goes back where the shortcut was used.
        if (resultCode == 10015) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(AppUtils.newActionIntent("" + resultCode));
            if (data != null && data.getBooleanExtra("shortcut", false)) {
                finish();
            }
        } else if (resultCode == 10007) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(AppUtils.newActionIntent("" + resultCode));
        } else if (resultCode == 10085) {
            // Results 10085 and 10060 open the contacts picker; the request codes 10005 and 10061
            // tell the pick branch below whether to tag the new entry.
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(pickContactIntent, 10005);
        } else if (resultCode == 10060) {
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(pickContactIntent, 10061);
        } else if (resultCode == 10004) {
            // Result 10004 refreshes license views and the drawer, closes the searching dialog and
            // restarts through restartForThemeChange so the whole screen reloads.
            I0();
            refreshDeviceMenu();
            if (searchingDialog != null && searchingDialog.isShowing())
                searchingDialog.dismiss();
            UserPreferences.getInstance(getApplicationContext());
            restartForThemeChange();
        } else if (resultCode == 10148) {
            if (searchingDialog != null && searchingDialog.isShowing())
                searchingDialog.dismiss();

            // Result 10148 applies the profile prepared by startNewDevicePairing to the live
            // settings, then broadcasts the completePairingInit flag.
            UserPreferences.getInstance(getApplicationContext()).applyPreferences(ApplicationMC.preferences);

            final Intent popIntent = AppUtils.newActionIntent("f2fdb19c-3f9b-493e-9d3d-7596cb134017");
            popIntent.putExtra("completePairingInit", true);
            AppUtils.sendAppBroadcast(getApplicationContext(), popIntent);
        } else if (resultCode == 10014) {
            // Result 10014 restarts BaseService, as a foreground service on Android O and later
            // when the preference asks for it, then reapplies the language and sends a refresh
            // action two seconds later.
            Intent serviceIntent = new Intent(getApplicationContext(), BaseService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && UserPreferences.getInstance(getApplicationContext()).isForegroundServiceEnabled())
                startForegroundService(serviceIntent);
            else
                startService(serviceIntent);

            updateBottomWarning();
            app.util.AppUtils.applyLanguage(MainActivity.this);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.sendAction(getApplicationContext(), "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
                }
            }, 2000L);

            if (data != null) {
                // A "needThemeRefresh" extra restarts the screen 400 ms later, after the settings
                // screen has closed.
                if (data.getBooleanExtra("needThemeRefresh", false)) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.restartForThemeChange();
                        }
                    }, 400L);
                }
                if (data.getBooleanExtra("needHomeRefresh", false)) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 400L);
                }
            }
        } else if (resultCode == 10057) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.P0();
                }
            });
        }

        // Requests 10127 and 10015 are rebroadcast under their request code whatever the result;
        // 10015 can therefore be broadcast by both chains.
        if (requestCode == 10127 || requestCode == 10015) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(AppUtils.newActionIntent("" + requestCode));
        } else if (requestCode == 10005 || requestCode == 10061) {
            // After a contact is picked, an ApplicationCallCustom is built from the contact URI,
            // its last path segment and the display name, and its settings editor opens as a new
            // entry under 10094.
            if (resultCode == RESULT_OK) {
                // On RESULT_OK this branch expects a data intent carrying the contact URI.
                final Uri uri = data.getData();
                String appName = uri.getLastPathSegment();
                String appDisplayName = "";
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                // With no cursor or no first row the display name stays empty.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int displayNameCol = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                        appDisplayName = cursor.getString(displayNameCol);
                    }
                    cursor.close();
                }

                final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                Application applicationCallCustom = new ApplicationCallCustom(uri.toString(), appName, appDisplayName);
                // Only the 10061 path marks the entry as tagged.
                if (requestCode == 10061) {
                    applicationCallCustom.setTagged(true);
                }
                Intent intent = AppSettingsBaseActivity.createSettingsIntent(getApplicationContext());
                intent.putExtra("app", UserPreferences.getInstance(this).storeExtra(applicationCallCustom));
                intent.putExtra("isNew", true);
                startActivityForResult(intent, 10094);
            }
        } else if (requestCode == 10094) {
            // When the editor returns, a broadcast lets the app list reload.
            LocalBroadcastManager.getInstance(this).sendBroadcast(AppUtils.newActionIntent("502219f4-d008-4a0b-99fd-f2c0cd9775e3"));
        } else if (requestCode == 10027) {
            // Request 10027 comes from ConnectionManager.requestConnect in onResume; once
            // Bluetooth is connected, a loading snackbar with duration -2 is shown, with the GPS
            // reminder added on Android M and later when location is off.
            if (ConnectionManager.getInstance().isConnected()) {
                if (!AppUtils.isLocationEnabled(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    showSnackbar(getString(R.string.loading) + "\n" + getString(R.string.enable_gps_remind), -2);
                else
                    showSnackbar(getString(R.string.loading), -2);
            }
        } else if (requestCode == 10117) {
            if (resultCode == RESULT_OK) {
                // The picker returns the icon id and the profile key; without a key nothing is
                // stored and the method returns before super.onActivityResult.
                String id = data.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                String tableName = data.getStringExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67");
                if (tableName == null)
                    return;
                final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                ProfileHelper.updateProfileField(getApplicationContext(), settings, tableName, id);
                refreshDeviceMenu();
            }
        } else if (requestCode == 10065) {
            if (resultCode == RESULT_OK) {
                // An adapter gives AppsFragment.openAppSettings this activity as context and as
                // the starter for the settings screen.
                AppsFragment.openAppSettings(new ActivityHost() {
                    @Override
                    public Context getContext() {
                        return MainActivity.this;
                    }

                    @Override
                    public void startActivityForResult(Intent intent, int requestCode) {
                        MainActivity.this.startActivityForResult(intent, requestCode);
                    }
                }, data);
            }
        } else if (requestCode == 10001) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(AppUtils.newActionIntent("10001"));
        } else if (requestCode == 10079) {
            // The result of an intent launched by handleLaunchIntent is rebroadcast with its
            // result code and data for the part of the app that asked for it.
            Intent intent = AppUtils.newActionIntent("b89d114d-c256-4c73-bafd-2fd1f0c3821b");
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("data", data);
            AppUtils.sendAppBroadcast(getApplicationContext(), intent);
        } else if (requestCode == 10030) {
            // A timer opened from a shortcut enables the timer when the result is 10031 or 10032,
            // then closes this screen in either case.
            if (data != null && data.getBooleanExtra("shortcut", false)) {
                if (resultCode == 10031 || resultCode == 10032)
                    ToolsFragment.setTimerEnabled(this, true);
                finish();
            }
        } else if (requestCode == 10087) {
            // The friend notification editor was opened from a shortcut, so its return always
            // closes this screen.
            finish();
        } else if (requestCode == 10119) {
            // Request 10119 hands the returned data to the billing client.
            bleClient.onIntent(data);
        } else if (requestCode == 10149) {
            updateBottomWarning();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * BACK first closes an open drawer; only with the drawer closed are the settings saved before
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
            if (settings != null)
                settings.savePreferences(getApplicationContext());
            super.onBackPressed();
        }
    }

    /**
     * Builds the main screen. The order matters: the main handler exists before any snackbar,
     * theme and language are applied before the layout is inflated, settings are loaded or rebuilt
     * before anything reads them, and the receiver is registered before the first refresh.
     * Afterwards the drawer, switch card and home fragment are set up, and either the welcome flow
     * or the startup prompts follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Tab positions are read back from the saved state, but nothing in this method uses them
        // except to pass them on to showStartupPrompts.
        int selectedFirstTab = -1;
        int selectedInnerTab;
        boolean deviceConfigured = false;
        // State is restored only when the bundle carries "isSaved"; the bundle is then cleared so
        // it is not applied twice.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSaved", false)) {
            miuiHelpStarted = savedInstanceState.getBoolean("miuiHelpActivityStarted");
            lastBluetoothTurnOnAsked = savedInstanceState.getLong("lastBluetoothTurnOnAsked");
            lastSync = savedInstanceState.getLong("lastSync");
            lastForceBleReconnect = savedInstanceState.getLong("lastForceBleReconnect");
            skipStartSyncActivities = savedInstanceState.getBoolean("skipStartSyncActivities");
            testHeartMode = savedInstanceState.getBoolean("testHeartMode");
            alreadyNLSAsked = savedInstanceState.getBoolean("alreadyNLSAsked");
            lastMiBandVersion = savedInstanceState.getInt("lastMiBandVersion");
            selectedFirstTab = savedInstanceState.getInt("lastViewPagerPosition", -1);
            selectedInnerTab = savedInstanceState.getInt("lastViewPagerInnerPosition", -1);
            savedInstanceState.putBoolean("isSaved", false);
            savedInstanceState.clear();
        } else {
            selectedInnerTab = -1;
        }

        setTheme(R.style.AppThemeNotify);
        // Created before anything below can call showSnackbar, which posts on it.
        mainHandler = new Handler(Looper.getMainLooper());
        // An intent carrying "Exit me" closes the activity before any layout or registration.
        if (getIntent() != null && getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }

        // Theme and language are applied to both contexts before setContentView so the inflated
        // views use them.
        app.util.AppUtils.applyThemeFromPrefs(this);
        app.util.AppUtils.applyLanguage(getApplicationContext());
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_main_lite);
        // ApplicationMC gets a weak reference to the application context; a finishing onDestroy
        // clears it.
        ApplicationMC.appContext = new WeakReference<>(getApplicationContext());
        AppConstants.initialize(this);
        // A failing AdManager leaves adManager null; the ad code checks for that.
        try {
            adManager = new AdManager(this);
        } catch (Exception e) {
        }

        // Loading falls back in steps: the stored settings, then restorePreferences, and when that
        // still yields nothing, fresh default settings saved to storage. getInstance afterwards
        // always has something to return.
        UserPreferences settings = UserPreferences.obtain(getApplicationContext(), true);
        if (settings == null) {
            try {
                UserPreferences.restorePreferences(getApplicationContext());
                if (UserPreferences.obtain(getApplicationContext(), true) == null) {
                    throw new Exception("Unable to load last settings saved");
                }
            } catch (Exception ex) {
                UserPreferences newSettings = new UserPreferences(getApplicationContext(), false);
                newSettings.savePreferences(getApplicationContext());
            }
            settings = UserPreferences.getInstance(getApplicationContext());
        }
        PreferencesInitializer.applyRtlOnce(settings, this);
        rootLayout = findViewById(R.id.rootView);
        // The filter lists the actions actionReceiver handles plus a few more that reach it and
        // end without effect.
        IntentFilter filter = new IntentFilter();
        filter.addAction("a8c917b5-549d-4e24-a7d0-8cf550d5c671");
        filter.addAction("26e42805-5660-4f15-921d-f5283773c66e");
        filter.addAction(AppConstants.getRefreshAction());
        filter.addAction("102cab2e-8a70-4358-81d7-f881540dfec3");
        filter.addAction("4743f785-d7b2-42d1-be86-958932c2588a");
        filter.addAction("3db0e19b-3c99-4109-bcc8-eed7ecdfcfd2");
        filter.addAction("6bb1c722-b9a9-49f5-85e8-31a43e70121f");
        filter.addAction("9f9701ad-2ab6-43f8-850a-b849ac09cd7a");
        filter.addAction("e2104199-b23c-4c20-89b2-bac147f26382");
        filter.addAction("1f5259b9-7b44-4404-b1f6-c8058a59dd2a");
        filter.addAction("6ac89796-deec-4c45-8cce-0bdbc55e86fe");
        filter.addAction("ac0b29bb-7259-4075-832b-5f70f0f5e517");
        filter.addAction("712a6a23-f69c-4cf5-8a86-a468d9f4e428");
        filter.addAction("63e33b67-72bd-4044-942a-1c97e5dd9baf");
        filter.addAction("fef089e1-c528-4b0e-a49d-8703737deaca");
        filter.addAction("f4f955f2-5ab9-467a-b22a-6c78ffac493d");
        filter.addAction("158db476-002c-4e46-9197-6b1cea83f4a6");
        filter.addAction("326ff92a-3ff4-4c76-9c1e-29f3ea7f0a86");
        filter.addAction("8956ca32-8f67-4d8c-b035-deeaed5a911a");
        filter.addAction(AppConstants.stateAction);
        filter.addAction("c15e653d-5973-4577-ad14-5a730b850bd3");
        filter.addAction("70bb932c-16ad-47f5-bb2d-6863fddaa60c");
        filter.addAction("531c5b6c-3915-4e61-a172-d7748ada773f");
        filter.addAction("f35750d9-99fa-4dc5-8298-15784aebb6b4");
        filter.addAction("8b6bcdcf-c5cb-4a76-86d1-f0281091c574");
        filter.addAction("1aa58a01-338c-4175-94a6-4b30add55c45");
        if (receiverRegistered) {
            try {
                unregisterReceiver(actionReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
        // The receiver is registered twice: with LocalBroadcastManager for in-app broadcasts and
        // with the system, guarded by AppConstants.receiverPermission, for broadcasts from other
        // components. onDestroy removes both.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(actionReceiver, filter);
        // From API 33 the system registration passes RECEIVER_EXPORTED explicitly; older versions
        // use the four-argument call.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(actionReceiver, filter, AppConstants.receiverPermission, null, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(actionReceiver, filter, AppConstants.receiverPermission, null);
        receiverRegistered = true;

        // On the first creation in a process BaseService is started with skipInit and exitAppMode
        // 2, as a foreground service on Android O and later when the preference asks for it.
        if (!servicesStarted) {
            Intent intent = new Intent(getApplicationContext(), BaseService.class);
            intent.putExtra("skipInit", true);
            intent.putExtra("exitAppMode", 2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.isForegroundServiceEnabled())
                ContextCompat.startForegroundService(this, intent);
            else
                startService(intent);
        }

        // The callback is created before the BillingManager so events from the new client reach
        // it.
        connectionCallback = new ConnectionCallback();
        bleClient = new BillingManager(MainActivity.this, connectionCallback);

        new AnalyticsTracker(MainActivity.this);

        // Runs after setContentView because X0 and the license text look up views in the layout.
        I0();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drawer reference is stored here, before setupNavigationDrawer hands it to the drawer
        // listeners.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        findViewById(R.id.buttonDrawerMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar button toggles the drawer: open if hidden, closed if visible.
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        int color = ContextCompat.getColor(this, R.color.backgroundStartupScreen);
        AppUtils.applyStatusBarColorChecked(getWindow(), color, true);

        // isDark picks the drawer's theme icon; the resolved night mode picks which launcher
        // activity is active.
        boolean isDark = app.util.AppUtils.isNightMode(this);
        boolean isCurrentNightMode = app.util.AppUtils.getThemeNightMode(this) == 2;
        boolean realNight = app.util.AppUtils.resolveNightMode(this, isCurrentNightMode);
        app.util.AppUtils.setLauncherActivity(MainActivity.this, realNight);

        setupNavigationDrawer(isDark);

        findViewById(R.id.textViewBadgeDrawer).setVisibility(View.GONE);

        // Set listener for switch mode
        final View.OnClickListener switchNextModeCallable = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityThemeHelper.recordClick(getApplicationContext(), R.id.cardViewSwitchMode);
                if (new ModeGate().check(getApplicationContext(), false) != ModeGate.CODES[12]) {
                    cycleSwitchMode();
                } else {
                    onAppSelected();
                }
            }
        };
        findViewById(R.id.cardViewSwitchMode).setOnClickListener(switchNextModeCallable);

        updateSwitchModeView(false);

        // Fragments restored by the system are removed before a new HomeLiteFragment is added, so
        // recreation never leaves two home fragments in mainframe.
        try {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction transer = getSupportFragmentManager().beginTransaction();
        transer.add(R.id.mainframe, HomeLiteFragment.newInstance());
        transer.commit();

        // With no band MAC stored, the searching dialog is shown and the welcome flow opens; the
        // permission request and the startup prompts are skipped so they don't compete with it.
        if (TextUtils.isEmpty(settings.getBandMac())) {
            searchingDialog = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.notice_alert_title))
                    .setMessage(getString(R.string.searching))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            skipStartSyncActivities = true;
            permissionsRequested = true;
            startWelcome(false);
        } else {
            deviceConfigured = true;
        }
        // Tells the rest of the app the main screen has started.
        AppUtils.sendAction(this, "9f961ec4-c534-406e-9fc4-32c0314ecd96");

        ActivityThemeHelper.applyStartupTheme(this);
        ActivityThemeHelper.applyStartupLanguage(this);
        // Runs on every creation; it only deletes logs when the stored version code is lower than
        // the running one.
        deleteLogsAfterUpgrade();

        // Startup prompts run only for a configured band; any exception in them is swallowed so it
        // cannot stop the screen from opening.
        if (deviceConfigured)
            try {
                showStartupPrompts(selectedFirstTab, selectedInnerTab);
            } catch (Exception e) {
            }

    }

    /**
     * The menu is kept so the receiver can later show or hide the alert item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        optionsMenu = menu;
        return true;
    }

    /**
     * Releases what onCreate set up. When the activity is really finishing, settings are saved,
     * the view tree is released, servicesStarted and the application context reference are reset;
     * on every destroy the receivers are unregistered, billing is disconnected and dialogs are
     * closed.
     */
    @Override
    public void onDestroy() {
        // Errors from the superclass are swallowed so the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Throwable e) {
        }

        if (isFinishing()) {
            UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
            if (settings != null)
                settings.savePreferences(getApplicationContext());
            try {
                releaseViewTree(findViewById(R.id.rootView));
            } catch (Exception ex) {
            }
            // A blank content view drops the old hierarchy so the released views are no longer
            // referenced by the window.
            setContentView(new View(this));
            // Reset only when finishing, so a configuration change does not restart the service or
            // repeat the one-time startup work.
            servicesStarted = false;
            if (ApplicationMC.appContext != null)
                ApplicationMC.appContext.clear();
            ApplicationMC.appContext = null;
        }
        // Both registrations from onCreate are removed; a failure is ignored because the receiver
        // may already be unregistered.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            // Ignore
        }
        receiverRegistered = false;

        try {
            if (bleClient != null) {
                bleClient.disconnect();
            }
        } catch (Exception ex) {
        }

        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        if (notificationAccessDialog != null && notificationAccessDialog.isShowing())
            notificationAccessDialog.dismiss();
        notificationAccessDialog = null;
        // Resetting the flag lets the next instance ask for notification access again.
        alreadyNLSAsked = false;

        sessionStartTime = 0L;
    }

    /**
     * BACK must be pressed twice within 6 seconds to close the screen: the first press shows the
     * exit hint and arms exitPending, the second calls finish(). The key is consumed here without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press while the flag is armed finishes the activity.
            if (exitPending) {
                finish();
            } else {
                exitPending = true;
                // The hint uses duration 0; the delayed reset six seconds later disarms the flag.
                showSnackbar(
                        getString(R.string.exit_confirmation),
                        0
                );
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 6000L);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A new intent for the running activity goes through the same shortcut and action handling as
     * a launch.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    /**
     * The paused state is recorded for the receiver and in ApplicationMC, and any queued failure
     * snackbar is dismissed.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        ApplicationMC.setPaused();
        dismissSnackbarQueue();
    }

    /**
     * Each resume refreshes the connection, the notification-access and permission prompts, the
     * purchase state, the bottom warning and the launch intent. The whole body is wrapped in a
     * Throwable catch so an error in any step cannot crash the resume.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            isPaused = false;
            ApplicationMC.clearPaused();
            final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
            // Tells the app the main screen is in front.
            AppUtils.sendAction(getApplicationContext(), "4b24bdbb-d70f-45c0-8425-6b90cdd1816f");
            try {
                // With auto-enable on, Bluetooth is turned on without asking; otherwise the user
                // is asked at most once an hour. Example: last asked 30 minutes ago gives no
                // prompt, last asked 61 minutes ago does.
                if (!ConnectionManager.getInstance().isConnected()) {
                    if (settings != null && settings.isAutoEnableBluetooth()) {
                        ConnectionManager.getInstance().connect();
                        lastBluetoothTurnOnAsked = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - lastBluetoothTurnOnAsked > 3600000L) {
                        // The request code 10027 brings the loading snackbar branch in
                        // onActivityResult.
                        ConnectionManager.requestConnect(this, 10027);
                        lastBluetoothTurnOnAsked = System.currentTimeMillis();
                    }
                }

                // The notification-access dialog appears at most once per instance; the flag is
                // set before the dialog is shown.
                if (!isNotificationAccessEnabled() && !alreadyNLSAsked) {
                    alreadyNLSAsked = true;
                    showNotificationAccessDialog();
                }
                if (needsDialog && settings != null) {
                    dialogShown = true;
                    if (startupDialog != null && startupDialog.isShowing())
                        startupDialog.dismiss();
                }
                // Location permissions are requested on the first resume, unless onCreate already
                // routed the user to the welcome flow.
                if (!permissionsRequested)
                    requestLocationPermissions();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A second broadcast follows once the connection and dialog checks are done.
            AppUtils.sendAction(getApplicationContext(), "46166f65-e183-4aae-9228-95d93da98722");
            // A ready billing client (code 0) queries purchases with no follow-up; otherwise the
            // server refresh runs, but only while DynamicFeatureHelper reports the feature
            // unavailable.
            if (bleClient != null && bleClient.getLastResponseCode() == 0) {
                bleClient.queryPurchases(null);
            } else if (!DynamicFeatureHelper.isAvailable(getApplicationContext())) {
                (new RefreshRunnable()).run();
            }

            // The warning text is refreshed unless LicenseChecker.getStatus returns STATUSES[115].
            if (LicenseChecker.getInstance().getStatus(this, false) != LicenseChecker.STATUSES[115])
                updateBottomWarning();

            if (getIntent() != null) {
                // The launch intent is tagged through AppUtils.tagIntentWithPackage before it is
                // handled.
                Intent correctIntent = AppUtils.tagIntentWithPackage(getIntent());
                handleLaunchIntent(correctIntent);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Saves the flags that onCreate restores; "isSaved" tells onCreate the bundle came from here.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("isSaved", true);
        savedInstanceState.putBoolean("miuiHelpActivityStarted", miuiHelpStarted);
        savedInstanceState.putLong("lastBluetoothTurnOnAsked", lastBluetoothTurnOnAsked);
        savedInstanceState.putLong("lastSync", lastSync);
        savedInstanceState.putLong("lastForceBleReconnect", lastForceBleReconnect);
        savedInstanceState.putBoolean("skipStartSyncActivities", skipStartSyncActivities);
        savedInstanceState.putBoolean("testHeartMode", testHeartMode);
        savedInstanceState.putBoolean("alreadyNLSAsked", alreadyNLSAsked);
        savedInstanceState.putInt("lastMiBandVersion", lastMiBandVersion);
        // The inner tab is always saved as -1 and the outer tab key is never written, so a restore
        // reads -1 for both.
        savedInstanceState.putInt("lastViewPagerInnerPosition", -1);
    }

    /**
     * Opens the reminder editor with a new default reminder under request 10015. From a shortcut
     * it first needs ReminderGate to return CODES[51]; otherwise onAppSelected shows the default
     * message instead.
     */
    public final void p0(boolean isShortcut) {
        if (isShortcut && new ReminderGate().check(getApplicationContext()) != ReminderGate.CODES[51]) {
            onAppSelected();
            return;
        }
        Reminder reminder = Reminder.createDefault(this);

        Intent appIntent = ReminderSettingsBaseActivity.createIntent(getApplicationContext());
        appIntent.putExtra("reminder", UserPreferences.getInstance(getApplicationContext()).storeExtra(reminder));
        appIntent.putExtra("isNew", true);
        // The shortcut flag travels with the editor so its result can tell onActivityResult to
        // close this screen as well.
        appIntent.putExtra("shortcut", isShortcut);

        startActivityForResult(appIntent, 10015);
    }

    /**
     * Deletes the log files once after each version increase: when the stored version code is
     * lower than the running one the three logs are deleted and the new code stored, so the next
     * launch with the same code skips the deletion.
     */
    public final void deleteLogsAfterUpgrade() {
        int lastAppVersion = Prefs.getInstance().getInt(getApplicationContext(), "lastAppVersion");
        int currentAppVersion = AppUtils.getSelfVersionCode(getApplicationContext());
        // Failures while deleting are swallowed, and the version is stored anyway, so a failed
        // deletion is not retried.
        if (lastAppVersion < currentAppVersion) {
            try {
                BackupHelper.childFile(getCacheDir(), "logU.txt").delete();
                BackupHelper.childFile(getExternalFilesDir(null), "logU.txt").delete();
                BackupHelper.childFile(getCacheDir(), "logL.txt").delete();
            } catch (Exception ex) {
            }
            Prefs.getInstance().putInt(getApplicationContext(), "lastAppVersion", currentAppVersion);
        }
    }

    /**
     * Opens LSActivity under request 10056 after storing a weak reference to this activity in
     * ApplicationMC.serviceRef.
     */
    public final void r0() {
        ApplicationMC.serviceRef = new WeakReference<>(this);
        Intent intent = new Intent(this, LSActivity.class);
        MainActivity.this.startActivityForResult(intent, 10056);
    }

    /**
     * Asks for coarse and fine location, plus Bluetooth scan and connect on API 31 and later,
     * through Dexter. If anything is denied and coarse location is still missing, a warning
     * explains it and restarts the scan on OK.
     */
    public final void requestLocationPermissions() {
        Collection<String> permissions = new ArrayList<>();
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add("android.permission.BLUETOOTH_SCAN");
            permissions.add("android.permission.BLUETOOTH_CONNECT");
        }
        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A full grant needs no further action.
                        if (report.areAllPermissionsGranted()) {
                            return;
                        }

                        // The warning is only built while the activity is alive, since the report
                        // can arrive after the user has left.
                        if (!isFinishing() && !isDestroyed() && ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                    .setTitle(MainActivity.this.getString(R.string.notice_alert_title))
                                    .setMessage(R.string.gps_permission_warning)
                                    .setPositiveButton(MainActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ConnectionManager.getInstance().restartScan();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Rationale cases continue straight to the system request without an
                        // explanation screen.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
        // Set as soon as the request has been started, not when the user answers.
        permissionsRequested = true;
    }

    /**
     * Reads the notification listener state from AppUtils on each call, so changes made in system
     * settings are picked up.
     */
    public boolean isNotificationAccessEnabled() {
        return AppUtils.isNotificationListenerEnabled(getApplicationContext());
    }

    /**
     * Closes the whole app: a broadcast tells the other components to stop, and one second later
     * notification 15 is cancelled and the process ends with System.exit(0), which also ends the
     * services running in it.
     */
    public final void exitApp() {
        Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
        AppUtils.sendAction(this, "5aa6b1fa-7604-4ec8-ba36-a54fbd842290");
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null)
                    mNotificationManager.cancel(15);
                System.exit(0);
            }
        }, 1000L);
    }

    /**
     * Asks for confirmation with an extra warning text before exitApp runs; cancel only closes the
     * dialog.
     */
    public final void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.are_you_sure) + "\n\n" + getString(R.string.button_answer_call_warning));
        builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Dismisses the queued failure snackbar 20 ms later on mainHandler and clears the field once
     * the dismissal has finished. A showSnackbar call within those 20 ms removes this pending
     * callback.
     */
    public synchronized void dismissSnackbarQueue() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.snackbarQueue != null) {
                    MainActivity.this.snackbarQueue.dismiss(new Runnable() {
                        @Override
                        public void run() {
                            snackbarQueue = null;
                        }
                    });
                }
            }
        }, 20L);
    }

    /**
     * Runs the startup prompts and first-run work for a configured band. The prompts are tried in
     * order and each runs only while no earlier one was shown: notification access, overlay
     * permission, battery optimization, then the MIUI help. The parameters are not used in the
     * body.
     */
    public final void showStartupPrompts(int selectedFirstTab, int selectedInnerTab) {
        dialogShown = false;
        // A widget update broadcast is sent on each call so home-screen widgets redraw with the
        // current state.
        AppUtils.sendAction(this, "android.appwidget.action.APPWIDGET_UPDATE");
        final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
        if (!dialogShown) {
            if (!isNotificationAccessEnabled()) {
                showNotificationAccessDialog();
            }
        }
        // requestOverlayPermission returning true means it showed its own prompt, which counts as
        // the one dialog for this pass.
        if (!dialogShown) {
            if (app.util.AppUtils.requestOverlayPermission(this, true))
                dialogShown = true;
        }
        boolean isMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // The battery prompt needs Android M or later, a prompt not yet acknowledged and an app
        // that is not exempt from battery optimizations.
        if (!dialogShown && isMarshmallow && !settings.isBatteryWarningShown()) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null
                    && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
                new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(getString(R.string.battery_saving_warning))
                        .setTitle(getString(R.string.notice_alert_title))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserPreferences settings = UserPreferences.getInstance(getApplicationContext());
                                settings.setBatteryWarningShown(true);
                                settings.savePreferences(getApplicationContext());
                                Intent intent = new Intent(MainActivity.this, WebBrowserActivity.class);
                                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MainActivity.this.getString(R.string.help));
                                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                                // The help URL carries the manufacturer in lower case with spaces
                                // as hyphens, so "Some Vendor" becomes "some-vendor", plus the
                                // system language.
                                String url = AppConstants.getBaseUrl() + "help/powersavingVendor.php?vendor="
                                        + Build.MANUFACTURER.toLowerCase().replaceAll(" ", "-") + "&lang=" + AppUtils.getSystemLanguage();
                                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
                                MainActivity.this.startActivity(intent);
                            }
                        })
                        .show();
                // The prompt only counts as shown here; it is marked as seen in the settings only
                // when OK is tapped.
                dialogShown = true;
            }
        }
        if (!dialogShown) {
            if (!settings.isMiuiHelpShown()) {
                if (AppUtils.isXiaomiMiui()) {
                    // On MIUI the help screen opens once per instance; on other systems the flag
                    // is set so the check is skipped later, but this method does not save it.
                    if (!miuiHelpStarted) {
                        miuiHelpStarted = true;
                        Intent intent = new Intent(this, MIUIHelpActivity.class);
                        startActivity(intent);
                    }
                } else {
                    settings.setMiuiHelpShown(true);
                }
            }
        }

        // The update check runs on a background thread only on the first start in the process and
        // only when a band MAC is stored.
        if (!servicesStarted) {
            final Thread updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new UpdateChecker(getApplicationContext()).execute(new String[]{""});
                    } catch (Exception e) {
                    }
                }
            });
            if (!settings.getBandMac().equals("")) {
                updateThread.start();
                skipStartSyncActivities = false;
            }
        }

        updateBottomWarning();

        // When LicenseState.needsUpload says so, an UploadTask without callback is started.
        if (new LicenseState().needsUpload(getApplicationContext())) {
            new UploadTask(
                    MainActivity.this,
                    EncodedStrings.getShortString(),
                    "g",
                    UserPreferences.getInstance(getApplicationContext()),
                    EncodedStrings.getHelperString(),
                    null,
                    true
            ).execute(new Void[0]);
        }

        // On the first start in the process SwitchModeWidget gets its update action as well.
        if (!servicesStarted) {
            Intent widgetEvent = new Intent(MainActivity.this, SwitchModeWidget.class);
            widgetEvent.setAction(AppConstants.getWidgetAction());
            AppUtils.sendAppBroadcast(MainActivity.this, widgetEvent);
        }

        // Set last, so the first-run branches above run only on the first call in the process.
        servicesStarted = true;
    }

    /**
     * Records the loaded event and asks AdManager to show, passing the pending action and
     * runnable. Any exception, including a null adManager, is swallowed.
     */
    public final void z0(boolean dialog, boolean init) {
        ActivityThemeHelper.recordValue(getApplicationContext(), ActivityThemeHelper.eventLoaded);
        try {
            adManager.show(this, dialog, init, pendingAction, pendingRunnable);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a purchase error dialog on the UI thread, so billing code on any thread can call it.
     * The message depends on UserPreferences.isPurchaseRestricted, and the contact option emails
     * support.
     */
    public final void K0(final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean restricted = UserPreferences.getInstance(MainActivity.this.getApplicationContext())
                        .isPurchaseRestricted(MainActivity.this);
                String message;
                if (restricted) {
                    message = new String(Base64.decode("", 0)) + "\n"
                            + new String(Base64.decode("", 0));
                } else {
                    message = MainActivity.this.getString(MainActivity.this.getResources()
                            .getIdentifier(new String(Base64.decode("", 0)),
                                    "string", MainActivity.this.getPackageName()));
                }
                new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(message)
                        .setTitle(MainActivity.this.getString(MainActivity.this.getResources()
                                .getIdentifier(new String(Base64.decode("", 0)),
                                        "string", MainActivity.this.getPackageName())))
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNeutralButton(R.string.contact_me, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The email subject carries the app name and band MAC; the body is
                                // a fixed purchase request when restricted, otherwise the
                                // exception's message.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType(AppConstants.getMimeType());
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.getSupportEmail()});
                                intent.putExtra(Intent.EXTRA_SUBJECT,
                                        MainActivity.this.getString(R.string.app_name_short) + " (g)" + AppConstants.getSubjectSeparator()
                                                + UserPreferences.getInstance(MainActivity.this).getBandMac());
                                intent.putExtra(Intent.EXTRA_TEXT,
                                        restricted ? "I would like buy app, please send me instructions" : exception.getMessage());
                                MainActivity.this.startActivity(Intent.createChooser(intent,
                                        MainActivity.this.getString(MainActivity.this.getResources()
                                                .getIdentifier(new String(Base64.decode("", 0)), "string",
                                                        MainActivity.this.getPackageName()))));
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Opens HelpCenterActivity from the application context.
     */
    public final void showHelpCenter() {
        startActivity(new Intent(getApplicationContext(), HelpCenterActivity.class));
    }

    /**
     * Only obtains the UserPreferences instance; the connection broadcasts call it after updating
     * bluetoothConnected.
     */
    public final void W0() {
        UserPreferences.getInstance(this);
    }

    /**
     * The fallback for actions refused by a gate: a snackbar with AppConstants.defaultMessage.
     */
    @Override
    public void onAppSelected() {
        showSnackbar(AppConstants.defaultMessage, -1);
    }

    /**
     * Stores the position as a view id; X0 later hides that view when it is above 0.
     */
    @Override
    public void onSelected(int position) {
        bottomViewId = position;
    }

    /**
     * Shortcut for showSnackbar with duration -1.
     */
    public void showSnackbar(String message) {
        showSnackbar(message, -1);
    }

    /**
     * Drops a waiting showApps callback without calling it.
     */
    @Override
    public void finishLoading() {
        pendingListCallback = null;
    }

    @Override
    public Context getContext() {
        return MainActivity.this;
    }

    /**
     * Every menu item is reported as handled without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * Receives events from the BillingManager. Results are taken as purchase outcomes only while
     * syncInProgress is true; otherwise they refresh the stored license fields.
     */
    public class ConnectionCallback implements BillingManager.BillingCallback {

        public ConnectionCallback() {
        }

        /**
         * Errors are ignored unless a purchase started by P0 is running and the activity is alive.
         * Code 1 gives a snackbar, code 7 a dialog that can consume the stored order and retry,
         * any other code a failure snackbar with a help link.
         */
        @Override
        public void onError(final int errorCode) {
            if (isDestroyed() || isFinishing())
                return;
            if (!syncInProgress)
                return;
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 1) {
                        showSnackbar(
                                MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())),
                                0
                        );
                    } else if (errorCode == 7) {
                        new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                .setTitle(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                .setMessage(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNeutralButton(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The neutral button consumes the purchase under the
                                        // stored order value, clears that value and retries the
                                        // purchase through P0 two seconds later, giving the
                                        // consume time to finish.
                                        bleClient.consumePurchase(AppUtils.getObjectStringOrEmpty(UserPreferences.getInstance(getApplicationContext()), AppConstants.getPrefKeyName()));
                                        AppUtils.setStringField(UserPreferences.getInstance(getApplicationContext()), AppConstants.getPrefKeyName(), "");
                                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                P0();
                                            }
                                        }, 2000L);
                                    }
                                })
                                .show();
                    } else {
                        // The error code is recorded as a pending event value before the snackbar
                        // is shown.
                        ActivityThemeHelper.recordEventValue(getApplicationContext(), ActivityThemeHelper.getEventPending(), String.valueOf(errorCode));
                        dismissSnackbarQueue();
                        View view = findViewById(R.id.rootView);
                        // The snackbar shows "failed" with the code, e.g. "failed 6", and its help
                        // action opens the help page in WebBrowserActivity with the system
                        // language.
                        final Snackbar snackbar = Snackbar.make(view, MainActivity.this.getString(R.string.failed) + " " + errorCode, Snackbar.LENGTH_LONG);
                        snackbar.setAction(MainActivity.this.getString(R.string.help), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                Intent helpIntent = new Intent(MainActivity.this, WebBrowserActivity.class);
                                helpIntent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MainActivity.this.getString(R.string.help));
                                helpIntent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                                helpIntent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + new Object() {
                                    public int seed;

                                    @Override
                                    public String toString() {
                                        byte[] a = new byte[24];
                                        a[0] = (byte) (1053452415 >>> 8);
                                        a[1] = (byte) (378374959 >>> 3);
                                        a[2] = (byte) (- 2040615524 >>> 5);
                                        a[3] = (byte) (386860871 >>> 20);
                                        a[4] = (byte) (1305260793 >>> 4);
                                        a[5] = (byte) (- 351041565 >>> 11);
                                        a[6] = (byte) (175593347 >>> 12);
                                        a[7] = (byte) (- 1581688874 >>> 15);
                                        a[8] = (byte) (459280071 >>> 1);
                                        a[9] = (byte) (- 1038083261 >>> 3);
                                        a[10] = (byte) (1798620026 >>> 9);
                                        a[11] = (byte) (446951030 >>> 5);
                                        a[12] = (byte) (1100371422 >>> 18);
                                        a[13] = (byte) (859237356 >>> 5);
                                        a[14] = (byte) (- 1843806234 >>> 14);
                                        a[15] = (byte) (722224021 >>> 19);
                                        a[16] = (byte) (1770139316 >>> 24);
                                        a[17] = (byte) (1403175129 >>> 1);
                                        a[18] = (byte) (- 1865786335 >>> 17);
                                        a[19] = (byte) (- 1304141931 >>> 23);
                                        a[20] = (byte) (1258617206 >>> 3);
                                        a[21] = (byte) (473865712 >>> 22);
                                        a[22] = (byte) (238296345 >>> 15);
                                        seed = - 903477491;
                                        a[23] = (byte) (- 903477491 >>> 4);
                                        return new String(a);
                                    }
                                }.toString() + "?lang=" + AppUtils.getSystemLanguage());

                                MainActivity.this.startActivity(helpIntent);
                            }
                        });
                        // Kept in snackbarQueue so later messages can reuse it and
                        // dismissSnackbarQueue can close it.
                        snackbarQueue = new SnackbarQueue(snackbar);
                        snackbarQueue.show();
                    }
                }
            });
        }

        /**
         * Once the client connects, any earlier purchase state is dropped and the purchases are
         * queried, with a server refresh as follow-up.
         */
        @Override
        public void onReady() {
            syncInProgress = false;
            bleClient.queryPurchases(new RefreshRunnable());
        }

        /**
         * Handles each purchase list. A purchase outcome goes to handleStatusUpdates; otherwise
         * unacknowledged purchases are acknowledged and the license fields are written from the
         * band-type SKU. License views are then redrawn on the UI thread and a waiting showApps
         * callback gets the list.
         */
        @Override
        public void onPurchasesLoaded(final List<PurchaseInfo> purchases) {
            // Without a purchase running, lists within 2000 ms of the last one are dropped.
            // Example: lists at 0 ms and 500 ms handle only the first; one at 2100 ms is handled
            // again.
            if (!syncInProgress && (System.currentTimeMillis() - lastUpdateTime < 2000L)) {
                return;
            }
            if (isDestroyed() || isFinishing())
                return;
            lastUpdateTime = System.currentTimeMillis();
            // A running purchase is closed here and the flag cleared, so the next list is handled
            // as an ordinary refresh.
            if (syncInProgress) {
                handleStatusUpdates(purchases);
                syncInProgress = false;
                return;
            }
            final UserPreferences settings = UserPreferences.getInstance(getApplicationContext());

            // A null or empty list skips the loop but still reaches the UI refresh and callback
            // below.
            if (purchases != null && purchases.size() != 0) {
                try {
                    for (PurchaseInfo purchase : purchases) {

                        // Purchases not yet acknowledged are acknowledged as they are seen.
                        if (bleClient != null && !purchase.getPurchase().isAcknowledged())
                            bleClient.acknowledgePurchaseInfo(purchase);

                        if (purchase.getFirstSku().equals(AppConstants.getBandTypeKey())) {
                            // State 0 stores token, order id, SKU and state in the settings and,
                            // when PurchaseValidator accepts the token, in PurchaseStore as well.
                            if (purchase.getState() == 0) {
                                AppUtils.setStringField(
                                        settings,
                                        AppConstants.getPrefKeyType(),
                                        purchase.getPurchaseToken());
                                AppUtils.setStringField(
                                        settings,
                                        AppConstants.getPrefKeyName(),
                                        purchase.getPurchase().getOrderId());
                                AppUtils.setStringField(
                                        settings,
                                        AppConstants.getPrefKeySku(),
                                        purchase.getFirstSku());
                                AppUtils.setIntField(
                                        settings,
                                        AppConstants.getPrefKeyCode(),
                                        purchase.getState());

                                if (new PurchaseValidator().isValid(getApplicationContext(), purchase.getPurchaseToken(), purchase.getState()))
                                    new PurchaseStore().save(getApplicationContext(),
                                            AppConstants.getBandTypeKey(),
                                            purchase.getState(),
                                            purchase.getPurchaseToken(),
                                            purchase.getPurchase().getOrderId(),
                                            purchase.getFirstSku());
                            } else if (purchase.getState() == 1 || purchase.getState() == 2 || purchase.getState() == 4) {
                                AppUtils.setStringField(
                                        settings,
                                        AppConstants.getPrefKeyType(),
                                        null);
                                AppUtils.setIntField(
                                        settings,
                                        AppConstants.getPrefKeyCode(),
                                        purchase.getState());

                                // States 1, 2 and 4 clear the stored token and keep the state,
                                // save the settings and refresh the license; other states change
                                // nothing.
                                settings.savePreferences(getApplicationContext());
                                new LicenseRefresher().refresh();
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
            // Any exception in the loop is swallowed, so the views and the callback are still
            // updated with the list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed() || isFinishing())
                        return;
                    I0();
                    if (pendingListCallback != null)
                        pendingListCallback.onResult(purchases);
                    pendingListCallback = null;
                }
            });
        }

        /**
         * Handles the result of a purchase started by P0. A state 4 purchase for the selected SKU
         * opens a dialog that leads to LSActivity and stops the loop; any other state for the
         * band-type SKU is reported and uploaded, and a progress dialog stays until the upload
         * ends and its result is shown.
         */
        public final void handleStatusUpdates(List<PurchaseInfo> purchases) {
            for (final PurchaseInfo purchase : purchases) {
                if (bleClient.getSelectedSku().equals(purchase.getFirstSku())) {
                    if (purchase.getState() == 4) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                        .setTitle(MainActivity.this.getString(getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                        .setMessage(MainActivity.this.getString(getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                // The license screen opens with extra value 3 under
                                                // request 10056, with a weak reference to this
                                                // activity stored first.
                                                ApplicationMC.serviceRef = new WeakReference<>(MainActivity.this);
                                                Intent intent = new Intent(MainActivity.this, LSActivity.class);
                                                intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 3);
                                                MainActivity.this.startActivityForResult(intent, 10056);
                                            }
                                        }).show();
                            }
                        });
                        // Returning here skips every later purchase in the list.
                        return;
                    }
                    if (purchase.getFirstSku().equals(AppConstants.getBandTypeKey())) {
                        ActivityThemeHelper.recordEvent(getApplicationContext(), ActivityThemeHelper.getEventCancelled());
                        // The outcome is reported through UpgradeReporter with state 0, the token,
                        // the order id and the SKU.
                        new UpgradeReporter()
                                .report(MainActivity.this,
                                        new Object() {
                                            public int seed;

                                            @Override
                                            public String toString() {
                                                byte[] code = new byte[10];
                                                code[0] = (byte) (2011649431 >>> 12);
                                                code[1] = (byte) (1137421532 >>> 1);
                                                code[2] = (byte) (- 1120503160 >>> 15);
                                                code[3] = (byte) (1419065236 >>> 7);
                                                code[4] = (byte) (990360052 >>> 7);
                                                code[5] = (byte) (1800515308 >>> 24);
                                                code[6] = (byte) (- 536572938 >>> 5);
                                                code[7] = (byte) (- 168589574 >>> 11);
                                                code[8] = (byte) (1465792798 >>> 7);
                                                seed = - 881615894;
                                                code[9] = (byte) (- 881615894 >>> 6);
                                                return new String(code);
                                            }
                                        }.toString(),
                                        0,
                                        purchase.getPurchaseToken(),
                                        purchase.getPurchase().getOrderId(),
                                        purchase.getFirstSku());
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An indeterminate progress dialog covers the upload until
                                // UploadTask calls onFinished.
                                final ProgressDialog progress = new ProgressDialog(MainActivity.this);
                                progress.setIndeterminate(true);
                                progress.setTitle(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())));
                                progress.setMessage(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())));
                                progress.show();

                                final Handler h2 = new Handler(Looper.getMainLooper());
                                new UploadTask(
                                        MainActivity.this,
                                        EncodedStrings.getShortString(),
                                        "g",
                                        UserPreferences.getInstance(MainActivity.this.getApplicationContext()),
                                        EncodedStrings.getHelperString(),
                                        new UploadTask.Callback() {
                                            @Override
                                            public void onFinished() {
                                                h2.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // onFinished runs on another path, so the result is
                                                        // posted to the main looper before any dialog is
                                                        // touched.
                                                        if (progress.isShowing())
                                                            progress.dismiss();
                                                        // When UpgradeVerifier returns CODES[12] the
                                                        // settings reload and save, license views are
                                                        // redrawn and a success dialog appears; otherwise a
                                                        // dialog offers the support email built by t0.
                                                        if (new UpgradeVerifier().check(getApplicationContext()) == UpgradeVerifier.CODES[12]) {
                                                            final UserPreferences settings = UserPreferences.getInstance(MainActivity.this.getApplicationContext());
                                                            settings.onLoaded(MainActivity.this.getApplicationContext());
                                                            settings.savePreferences(MainActivity.this.getApplicationContext());
                                                            MainActivity.this.I0();
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                                    .setTitle(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                                                    .setMessage(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName()))
                                                                            + "\n\n" + MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    });
                                                            builder.show();
                                                        } else {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                                                                    .setTitle(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                                                    .setMessage(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())))
                                                                    .setCancelable(false)
                                                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    })
                                                                    .setPositiveButton(MainActivity.this.getString(MainActivity.this.getResources().getIdentifier(new String(Base64.decode("", 0)), "string", MainActivity.this.getPackageName())), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            t0(MainActivity.this);
                                                                        }
                                                                    });
                                                            builder.show();
                                                        }
                                                    }
                                                });
                                            }
                                        },
                                        true).execute(new Void[0]);
                            }
                        });
                    }
                }
            }
        }

        /**
         * Consume results need no action here; the retry after consuming is scheduled by onError.
         */
        @Override
        public void onConsumed(String productId, int result) {
        }
    }

    /**
     * Runs an UploadTask with the user's preferences and no callback. forceRefresh is passed to
     * the task; the no-argument constructor leaves it false, showApps passes true.
     */
    public class RefreshRunnable implements Runnable {
        public boolean forceRefresh;

        public RefreshRunnable() {
            this.forceRefresh = false;
        }

        public RefreshRunnable(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        /**
         * The task is started with execute, so the work runs off the main thread while this
         * runnable returns at once.
         */
        @Override
        public void run() {
            final UploadTask task = new UploadTask(
                    MainActivity.this,
                    EncodedStrings.getShortString(),
                    "g",
                    UserPreferences.getInstance(getApplicationContext()),
                    EncodedStrings.getHelperString(),
                    null,
                    forceRefresh);
            task.execute(new Void[0]);
        }
    }

    /**
     * An entry in the profile action menu: the id selects the action in the click handler, so
     * positions in the list can shift without changing what an entry does.
     */
    public static class ActionItem {
        public final int actionId;

        public final String actionLabel;

        public ActionItem(int actionId, String actionLabel) {
            this.actionId = actionId;
            this.actionLabel = actionLabel;
        }

        public int getActionId() {
            return actionId;
        }

        /**
         * ArrayAdapter shows each item's toString(), so the label is what appears in the list.
         */
        @Override
        public String toString() {
            return actionLabel;
        }
    }
}
