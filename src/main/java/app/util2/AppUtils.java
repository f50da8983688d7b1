/*
 * Collects static helpers for an Android app that talks to its own components by broadcast,
 * formats dates and times, schedules alarms, queries packages, permissions and system state,
 * captures views as images for sharing, and handles zip and gzip data. Outgoing broadcasts pass
 * through sendAppBroadcast, which stamps a package extra that isForeignIntent later checks on
 * incoming replies. sendBroadcastForResult builds a request-reply exchange on top of both, using
 * main-thread timers for timeout and cleanup. The view helpers walk view trees depth first, and
 * the sharing path renders a view to a bitmap, writes it to the cache folder and hands a provider
 * URI to a chooser. Many methods swallow failures and return a neutral value such as false, 0, ""
 * or null instead of throwing.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.mc.notify.GenericFileProvider;
import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.helper.LinearLayoutMore;
import com.mc.notify.widget.WidgetReceiver;

import actions.ActivityThemeHelper;
import actions.StatsUploader;

import app.codec2.AppConstants;
import app.storage.BackupHelper;
import app.strings3.BroadcastHelper;
import app.strings5.ItemClickListener;
import app.strings5.ResultCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Keeps no mutable state: every member is static, so callers use it without an instance.
 */
public class AppUtils {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * Returns a BitmapDrawable's own bitmap without redrawing it; any other drawable is painted
     * onto a new ARGB_8888 bitmap of its intrinsic size. A drawable reporting 0 or -1 for either
     * dimension gets a 1x1 bitmap, which is why this method does not throw where drawableToBitmap
     * would.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they are set to the whole canvas before
        // drawing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Resolves the host of the configured base URL through DNS and gives true once that lookup
     * returns. Any exception, such as an unknown host, a malformed URL or a network call made on
     * the main thread, gives false.
     */
    public static boolean isInternetAvailable() {
        try {
            // the app's own server, which the base-URL setting points at
            final InetAddress address = InetAddress.getByName(new java.net.URL(AppConstants.getBaseUrl()).getHost());
            if (address.equals("")) {
                return false;
            } else {
                //We have internet at this point
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    public static String formatDateTime(long timestamp) {
        // Values below 150000000000 are taken as seconds and scaled to milliseconds, e.g.
        // 1600000000 becomes 1600000000000; larger values are used as milliseconds.
        if (timestamp < 150000000000L) {
            timestamp *= 1000;
        }

        // The fixed day/month/year 24-hour pattern is formatted in the default time zone.
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return fmt.format(timestamp);
    }

    public static boolean isLocationEnabled(Context context) {

        LocationManager lm = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider is queried separately, and a query that throws counts as that provider
        // being off, so one failing provider cannot hide the other being on.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Returns "" for a null context; otherwise formats with getTimeFormatter, which follows the
     * device 12/24-hour setting.
     */
    public static String formatTime(Context context, long time, int style) {
        if (context == null)
            return "";

        DateFormat format = getTimeFormatter(context, style);
        return format.format(time);
    }


    /**
     * Builds an explicit intent for cls that carries the running package name in the package
     * extra; a null context gives an empty intent with no target and no extra.
     */
    public static Intent newPackageIntent(Context context, Class<?> cls) {
        if (context == null)
            return new Intent();

        final Intent i = new Intent(context, cls);
        i.putExtra(AppConstants.PACKAGE_EXTRA, context.getPackageName());
        return i;
    }

    /**
     * Matches only by fully qualified class name against the running services that ActivityManager
     * reports.
     */
    public static boolean isServiceRunning(Context ctx, Class<?> clazz) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationListenerEnabledFor(Context context, String packageName) {
        if (context == null)
            return false;

        // The secure setting holds colon-separated flattened component names, e.g.
        // "a.b/a.b.Listener:c.d/.Other". Each is unflattened and only its package is compared, so
        // any listener component of packageName counts, and entries that fail to unflatten are
        // skipped.
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabled)) {
            String[] names = enabled.split(":");
            for (String name : names) {
                final ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null && TextUtils.equals(packageName, componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The fixed package string written here is the one isForeignIntent accepts, so receivers in
     * this app treat the intent as their own.
     */
    public static Intent newActionIntent(String action) {
        final Intent i = new Intent(action);
        i.putExtra(AppConstants.PACKAGE_EXTRA, "com.mc.notify");
        return i;
    }

    /**
     * Same scan as isNotificationListenerEnabledFor, using this app's own package; there is no
     * null check, so context must be non-null.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        final String packageName = context.getPackageName();
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabled)) {
            String[] names = enabled.split(":");
            for (String name : names) {
                final ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null && TextUtils.equals(packageName, componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports on when any display is in a state other than STATE_OFF, so a dozing display also
     * counts; with no displays the result is false.
     */
    public static boolean isScreenOn(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        boolean screenOn = false;
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                screenOn = true;
            }
        }
        return screenOn;
    }

    /**
     * Two fixed pseudo-package keys map to string resources before any package lookup. For a real
     * package, the installed application label is used, and defaultLabel is returned when the
     * context is null or the package cannot be found. appPackage must be non-null because equals
     * is called on it.
     */
    public static String getAppLabel(Context context, String appPackage, String defaultLabel) {
        if (context == null)
            return defaultLabel;
        if (appPackage.equals("com.mc.miband.incomingCall")) {
            return context.getString(R.string.app_incoming_call);
        } else if (appPackage.equals("com.mc.miband.missedCall")) {
            return context.getString(R.string.app_missed_call);
        }
        if (context == null)
            return defaultLabel;

        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(appPackage, 0);
        } catch (final Exception ignored) {
        }
        return ai != null ? pm.getApplicationLabel(ai).toString() : defaultLabel;
    }

    /**
     * A BaseService.screenState of 0 defers to the keyguard; any other value decides directly, and
     * only 2 counts as unlocked.
     */
    public static boolean isDeviceUnlocked(Context context) {
        if (BaseService.screenState == 0) {
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return !myKM.inKeyguardRestrictedInputMode();
        } else
            return BaseService.screenState == 2;
    }

    /**
     * Gives 0 when the package is missing; the long from PackageInfoCompat is cast to int, keeping
     * only its low 32 bits.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return (int) PackageInfoCompat.getLongVersionCode(pi);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * True only when the stream yields at least one zip entry header; empty, truncated or non-zip
     * data gives false. The stream is read and then closed, so the caller cannot reread it.
     */
    public static boolean isZipValid(InputStream in) {
        boolean valid = false;
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(in);
            valid = zis.getNextEntry() != null;
        } catch (Exception ignored) {
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return valid;
    }

    public static int getRingerMode(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public static int getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Appends "\n" after every line, including the last, so an asset holding "a\nb" comes back as
     * "a\nb\n". On a read failure the trace is printed and whatever was read so far is returned,
     * which is "" for a missing asset.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream json = context.getAssets().open(fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str).append("\n");
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Uses the intrinsic size with no fallback, so a drawable without one makes createBitmap
     * throw. toBitmap covers that case with a 1x1 bitmap, and scaleDrawable catches the exception.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Decodes the full image through a read-only descriptor from the content resolver;
     * BitmapFactory gives null for undecodable content, and failures to open the URI propagate as
     * exceptions.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Sends intent and waits for one reply broadcast with the given action. The reply is reported
     * with true; a timeout or a null context reports an empty intent with false. A timeoutMs above
     * 0 arms a failure timer. Any timeoutMs of 0 or more also arms a cleanup timer that only
     * unregisters, after max(10000, timeoutMs + 2000) ms: 10000 ms for 0, 17000 ms for 15000. A
     * negative timeout arms neither, so the receiver stays registered until a matching reply
     * arrives.
     */
    public static void sendBroadcastForResult(final Context context, Intent intent, String action, final ItemClickListener<Intent, Boolean> callback, int timeoutMs) {
        // Without a callback nobody can be told the result, so nothing is registered or sent.
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onItemClick(new Intent(), false);
            return;
        }

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(action);

        // A one-element array lets the timer runnables, created before the receiver exists, read
        // the receiver from it when they run.
        final BroadcastReceiver[] receiver = new BroadcastReceiver[1];
        // The handler belongs to this call alone, so removeCallbacksAndMessages(null) below clears
        // only this exchange's timers.
        final Handler handler = new android.os.Handler(context.getMainLooper());

        if (timeoutMs >= 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reply or timeout path may already have unregistered, and a second
                        // unregister throws, so the exception is ignored.
                        context.unregisterReceiver(receiver[0]);
                    } catch (Exception ignored) {
                    }
                }
            }, Math.max(10000, (timeoutMs + 2000)));
        }

        if (timeoutMs > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancels the cleanup timer first so the receiver is not unregistered again
                    // later.
                    handler.removeCallbacksAndMessages(null);
                    try {
                        context.unregisterReceiver(receiver[0]);
                    } catch (Exception ignored) {
                    }
                    callback.onItemClick(new Intent(), false);
                }
            }, timeoutMs);
        }

        receiver[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replies without this app's package extra are ignored, and waiting continues. A
                // matching reply reports success, cancels both timers and unregisters, so a
                // pending timeout cannot report failure afterwards.
                if (!AppUtils.isForeignIntent(intent)) {
                    callback.onItemClick(intent, true);
                    handler.removeCallbacksAndMessages(null);
                    try {
                        context.unregisterReceiver(receiver[0]);
                    } catch (Exception ignored) {
                    }
                }
            }
        };

        // RECEIVER_PERMISSION limits delivery to senders holding it, and the null scheduler puts
        // onReceive on the main thread with the timers. Registering before sending means an
        // immediate reply is not missed.
        context.registerReceiver(receiver[0], mIntentFilter, AppConstants.RECEIVER_PERMISSION, null, Context.RECEIVER_EXPORTED);
        AppUtils.sendAppBroadcast(context, intent);
    }

    /**
     * Renders view at its current size into a new bitmap. A nonzero color fills the background
     * first, while 0 (fully transparent) means use the view's own background, or opaque white when
     * it has none. The view must already be laid out, since a zero width or height makes
     * createBitmap throw.
     */
    public static Bitmap captureViewBitmap(View view, int color) {
        if (view instanceof RecyclerView) {
            return app.util.AppUtils.captureRecyclerBitmap(view);
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        if (color != 0) {
            canvas.drawColor(color);
        } else {
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else canvas.drawColor(0xFFFFFFFF);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Runs through sendBroadcastWithCallback, so callback runs only when a reply arrives and never
     * on timeout.
     */
    public static void sendActionWithCallback(Context context, String action, String callbackAction, final ResultCallback<Intent> callback) {
        AppUtils.sendBroadcastWithCallback(context, newActionIntent(action), callbackAction, callback);
    }

    public static Bitmap loadContactPhoto(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // URIs containing "contacts/lookup/" or "phone_lookup/" are first resolved to a
            // contact URI, which the photo stream needs; an unresolvable lookup gives null. Any
            // other failure, such as a missing contacts permission, also gives null.
            if (uri.toString().contains("contacts/lookup/") || uri.toString().contains("phone_lookup/")) {
                uri = ContactsContract.Contacts.lookupContact(context.getContentResolver(), uri);
                if (uri == null) {
                    return null;
                }
            }
            InputStream input = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            if (input != null)
                bitmap = BitmapFactory.decodeStream(input);
            if (input != null) {
                input.close();
            }
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * Reads DISPLAY_NAME from the first row of a query on uri, giving "" for a null argument, a
     * null cursor or no rows. If the result has no such column, getColumnIndexOrThrow throws, and
     * that exception is not caught here.
     */
    public static String getContactName(Context context, Uri uri) {
        if (context == null || uri == null) {
            return "";
        }
        String contactName = "";
        uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
            }
            cursor.close();
        }
        return contactName;
    }

    /**
     * width and height are in dp and converted with dpToPx before scaling without filtering. On
     * any failure the drawable passed in is returned unchanged.
     */
    public static Drawable scaleDrawable(Context context, Drawable drawable, int width, int height) {
        try {
            Bitmap bitmap = drawableToBitmap(drawable);
            Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap,
                    AppUtils.dpToPx(context, width), AppUtils.dpToPx(context, height), false);
            drawable = new BitmapDrawable(context.getResources(), bitmapResized);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Collects activities that open plain http links and keeps those whose package also answers
     * the Custom Tabs service action. Each ResolveInfo is checked on its own, so a package with
     * two matching browser activities appears twice.
     */
    public static ArrayList<ResolveInfo> getBrowserCustomTabApps(Context context) {
        final PackageManager pm = context.getPackageManager();

        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);

        ArrayList<ResolveInfo> serviceApps = new ArrayList<>();

        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                serviceApps.add(info);
            }
        }

        return serviceApps;
    }

    /**
     * Runs inline when already on the main thread or when no context is given. Otherwise it posts
     * to the main looper and returns before runnable has run, so callers must not rely on its
     * effects right after the call.
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        if (context == null || Looper.myLooper() == context.getMainLooper()) {
            runnable.run();
        } else {
            // Post to main thread
            new Handler(context.getMainLooper()).post(runnable);
        }
    }

    /**
     * Gives local midnight of the day holding millis in the default time zone, plus the 1 ms that
     * truncateToDay sets.
     */
    public static long truncateToDayMillis(long millis) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(millis);
        return truncateToDay(cal);
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on consecutive
     * local days differ even though they are two minutes apart.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = GregorianCalendar.getInstance();
        Calendar c2 = GregorianCalendar.getInstance();
        c1.setTimeInMillis(millis1);
        c2.setTimeInMillis(millis2);
        return isSameDayOfCalendars(c1, c2);
    }

    /**
     * Mutates cal in place: the time of day becomes 00:00:00.001, so 14:30 on a day gives that
     * day's midnight plus one millisecond.
     */
    public static long truncateToDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Joins the MEDIUM date for the configuration locale and the time from getTimeFormatter with a
     * space. Any exception, a null context included, gives "".
     */
    public static String formatDateAndTime(long timestamp, Context context, int timeFormatStyle) {
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            DateFormat timeFormat = getTimeFormatter(context, timeFormatStyle);
            return dateFormat.format(timestamp) + " " + timeFormat.format(timestamp);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts from true, so below API 23, and whenever a check throws, the answer is granted. From
     * API 23 on, apps targeting 23 or higher use the runtime check directly, while older targets
     * go through PermissionChecker, which also considers app-op state. A failed target lookup
     * leaves 0 and takes that second path.
     */
    public static boolean checkPermissionGranted(Context context, String perm) {
        int targetSdkVersion = 0;
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception ignored) {
        }
        boolean permGranted = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    permGranted = context.checkSelfPermission(perm)
                            == PackageManager.PERMISSION_GRANTED;
                } else {
                    permGranted = PermissionChecker.checkSelfPermission(context, perm)
                            == PackageManager.PERMISSION_GRANTED;
                }
            }
        } catch (Exception ignored) {
        }
        return permGranted;
    }

    /**
     * Sets DAY_OF_WEEK on a calendar for the current week, using Calendar numbering from SUNDAY 1
     * to SATURDAY 7, then formats it through getDayOfWeekName.
     */
    public static String getDayName(int dow) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, dow);
        return getDayOfWeekName(cal.getTimeInMillis());
    }

    /**
     * Stamps the package extra onto the caller's intent, which stays changed, and then picks a
     * route by action; with a null context the extra is stamped but nothing is sent. Actions
     * listed in BROADCAST_ACTIONS are sent without a permission, but only when BroadcastHelper's
     * refreshed value equals tableFourth[50] and a sync is pending; otherwise they are not sent.
     * All other actions require receivers to hold RECEIVER_PERMISSION.
     */
    public static void sendAppBroadcast(Context context, Intent intent) {
        tagIntentWithPackage(intent);
        if (context != null) {
            try {
                if (AppConstants.BROADCAST_ACTIONS.contains(intent.getAction())) {
                    if (BroadcastHelper.getInstance().refreshValue(context, false) == BroadcastHelper.tableFourth[50] && UserPreferences.getInstance(context).isSyncPending()) {
                        context.sendBroadcast(intent);
                    }
                } else {
                    context.sendBroadcast(intent, AppConstants.RECEIVER_PERMISSION);
                }
                // Widget actions are also delivered explicitly to WidgetReceiver; setClass
                // rewrites the caller's intent, so it keeps that target if reused.
                if (WidgetReceiver.isWidgetAction(intent.getAction())) {
                    intent.setClass(context, WidgetReceiver.class);
                    context.sendBroadcast(intent);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Formats with the "EEEEE" day-of-week pattern in the default locale and time zone.
     */
    public static String getDayOfWeekName(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        SimpleDateFormat sdf = new SimpleDateFormat("EEEEE");
        return sdf.format(calendar.getTimeInMillis());
    }

    /**
     * Returns the first key the object's iterator yields; null input gives null, but an empty
     * object makes next() throw NoSuchElementException.
     */
    public static String getFirstKey(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.keys().next();
    }

    /**
     * Opens an email chooser to the support address with the error text as body, and puts the
     * values of getBandNameForDisplay and getBandMacKey in the subject. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it.
     */
    public static void sendErrorEmail(Context context, String errorMsg) {
        if (context == null)
            return;

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.getSupportEmail()});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_short) + " (g) - error: my " + UserPreferences.getInstance(context).getBandNameForDisplay() + " is " + UserPreferences.getInstance(context).getBandMacKey());
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Error occurred:\r\n" + errorMsg);
        Intent emailChooser = Intent.createChooser(emailIntent, context.getString(R.string.support_write_email));
        emailChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailChooser);
    }

    /**
     * Each entry is parsed with Integer.parseInt, so one non-numeric string throws
     * NumberFormatException. Sorting is numeric: {"3","10","2"} gives [2, 3, 10] ascending and
     * [10, 3, 2] descending.
     */
    public static Integer[] parseIntegers(String[] input, boolean ascending) {
        Integer result[] = new Integer[input.length];
        int i = 0;
        for (String value : input) {
            result[i++] = Integer.parseInt(value);
        }
        if (ascending) Arrays.sort(result);
        else Arrays.sort(result, Collections.reverseOrder());
        return result;
    }

    public static void scheduleAlarmWhileIdle(Context context, long atTimeMillis, PendingIntent pendingIntent) {
        // Requests more than one hour (3600000 ms) in the past are dropped: at 10:00 a 09:30 time
        // is still set and fires at once, while 08:50 is ignored.
        if (context == null || atTimeMillis < (System.currentTimeMillis() - 3600000))
            return;

        UserPreferences.getInstance(context);
        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null)
            return;
        // Cancelling the alarm for the same PendingIntent first makes this call replace any
        // earlier one.
        alarm.cancel(pendingIntent);
        try {
            // From M on, the inexact while-idle variant may fire during Doze; older releases use
            // plain set. Errors from AlarmManager are swallowed, which leaves no alarm set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTimeMillis, pendingIntent);
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, atTimeMillis, pendingIntent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Linear scan that returns the first key, in the map's iteration order, whose value equals
     * value, or null when none does. value must be non-null because equals is called on it.
     */
    public static <T, E> T findKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Same one-hour cutoff and cancel-then-set order as scheduleAlarmWhileIdle, but exact:
     * setExactAndAllowWhileIdle from M on, setExact before. Any exception, such as a
     * SecurityException where exact alarms are not permitted, is swallowed, and no alarm remains
     * set.
     */
    public static void scheduleExactAlarmWithFlag(Context context, long atTimeMillis, PendingIntent pendingIntent, boolean doze_whitelisted) {
        if (context == null || atTimeMillis < (System.currentTimeMillis() - 3600000))
            return;

        UserPreferences.getInstance(context);
        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTimeMillis, pendingIntent);
            } else {
                alarm.setExact(AlarmManager.RTC_WAKEUP, atTimeMillis, pendingIntent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Depth-first search for LinearLayoutMore views below v, not counting v itself. A child's
     * descendants are listed before the child, and a null group gives an empty list.
     */
    public static ArrayList<LinearLayoutMore> findLinearLayoutMores(ViewGroup v) {
        ArrayList<LinearLayoutMore> result = new ArrayList<>();
        if (v == null)
            return result;
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof ViewGroup) {
                ArrayList<LinearLayoutMore> result2 = findLinearLayoutMores((ViewGroup) c);
                result.addAll(result2);
            }
            if (c instanceof LinearLayoutMore) {
                result.add((LinearLayoutMore) c);
            }
        }
        return result;
    }

    /**
     * getDeclaredField sees only fields declared by obj's runtime class, not inherited ones. Such
     * a field, a missing name or a type mismatch makes the call do nothing.
     */
    public static void setIntField(Object obj, String field, int value) {
        try {
            Field myField = obj.getClass().getDeclaredField(field);
            myField.setAccessible(true);
            myField.set(obj, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads ApplicationInfo.enabled when package info is available. If that lookup throws, for
     * instance for a package that is not installed or not visible, it falls back to whether a
     * launch intent exists and resolves to at least one activity.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return info.applicationInfo.enabled;
        } catch (Exception ignored) {
            try {
                Intent appIntent = packageManager.getLaunchIntentForPackage(packageName);
                if (appIntent != null) {
                    List<ResolveInfo> appList = packageManager.queryIntentActivities(appIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    return appList.size() > 0;
                }
            } catch (Exception ignoredToo) {

            }
            return false;
        }
    }

    /**
     * Reads a system property by reflection on the hidden SystemProperties class, strips every
     * "v", and parses the first two characters when both are digits, else the first one. Only
     * results of 9 or more are kept: "v12.1" gives 12, "v8" gives 0. An empty value, a parse
     * failure or a reflection error also gives 0.
     */
    public static int getMiuiVersion() {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class});
            // SystemProperties.get is static, so invoke ignores the class object passed as
            // receiver.
            String version = (String) get.invoke(c, "ro.miui.ui.version.name");
            version = version.toLowerCase();
            if (version.startsWith("v")) {
                version = version.replace("v", "");
                int ver = -1;
                if (version.length() > 1 && TextUtils.isDigitsOnly(version.substring(0, 2))) {
                    ver = Integer.parseInt(version.substring(0, 2));
                } else {
                    ver = Integer.parseInt(version.charAt(0) + "");
                }
                if (ver >= 9)
                    return ver;
                return 0;
            } else
                return 0;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Stops at the first enabled package; an empty list of names gives false.
     */
    public static boolean isAnyPackageEnabled(Context context, String... packageNames) {
        for (String s : packageNames) {
            if (isPackageEnabled(context, s))
                return true;
        }
        return false;
    }

    public static void setStringField(Object obj, String field, String value) {
        try {
            Field myField = obj.getClass().getDeclaredField(field);
            myField.setAccessible(true);
            myField.set(obj, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null extras result is replaced by an empty Bundle, so callers never receive null.
     */
    public static Bundle getNotificationExtras(Notification notification) {
        Bundle bundle = NotificationCompat.getExtras(notification);
        if (bundle == null)
            bundle = new Bundle();
        return bundle;
    }

    public static void applyStatusBarColorChecked(Window window, int color, boolean opaque) {
        if (window == null)
            return;
        // Non-opaque colors are darkened, not made translucent: adjustAlpha keeps the alpha and
        // scales each channel by 0.8, so 0xFF336699 becomes 0xFF28517A.
        int statusColor = opaque ? color : AppUtils.adjustAlpha(color, 0.8f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (window.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
                && color == ContextCompat.getColor(window.getContext(), R.color.toolbarTab_light)) {
            // in day mode the light toolbar color is used unchanged
            statusColor = color;
        }
        // The window paints the status bar color only while it draws system bar backgrounds, hence
        // the flag before setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }

    /**
     * Shares file through a provider URI; the MIME type comes from the content resolver, and
     * mimeType is used only when that lookup throws. Read permission is granted on both the share
     * intent and the chooser. The URI also goes into ClipData so the grant can apply to the app
     * picked in the chooser.
     */
    public static void shareFile(Context context, File file, String hint, String mimeType) {

        final Uri uri = GenericFileProvider.getFileUri(context, file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        try {
            final String mime = context.getContentResolver().getType(uri);
            shareIntent.setDataAndType(uri, mime);
        } catch (final Exception ignored) {
            shareIntent.setType(mimeType);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setClipData(ClipData.newRawUri(hint, uri));
        final Intent chooserIntent = Intent.createChooser(shareIntent, context.getString(R.string.export_csv_title_hint));
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooserIntent);
    }

    /**
     * Returns the name of the entry whose pid matches this process; no match or any error, such as
     * a null process list, gives "".
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * aString is Base64 text of a resource entry name, which is looked up as a string resource of
     * this package. When it is not found, getIdentifier gives 0, getString throws, and the decoded
     * text itself is returned.
     */
    public static String getStringResourceByName(Context context, String aString) {
        if (context == null)
            return "";
        try {
            int resId = context.getResources().getIdentifier(AppUtils.decodeBase64(aString), "string", context.getPackageName());
            return context.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return AppUtils.decodeBase64(aString);
        }
    }

    /**
     * Captures view as a PNG in the cache folder and opens a share chooser for it, after recording
     * the screen through ActivityThemeHelper. Charts are copied into an off-screen container with
     * padding. Other views that are not RecyclerViews get the footer and background applied in
     * place, and RecyclerViews are captured as they are. A failure at any step shows the failed
     * toast.
     */
    public static void shareViewAsImage(View view, boolean drawingCache, final Activity activity) {
        if (view == null || activity == null)
            return;
        try {
            ActivityThemeHelper.recordScreen(activity, ActivityThemeHelper.getScreenTag(), activity.getClass().getSimpleName());
            if (view instanceof Chart) {
                try {
                    // The chart is rendered once and placed in an inflated share_container that is
                    // 32 dp taller than the bitmap: a 1080x600 bitmap at density 3 gives a
                    // 1080x696 container.
                    final Bitmap bmp = AppUtils.captureViewBitmap(view, ContextCompat.getColor(activity, R.color.background));
                    View container = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_container, null);
                    ImageView iv = ((ImageView) container.findViewById(R.id.imageViewShare));
                    iv.setLayoutParams(new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
                    iv.setImageBitmap(bmp);
                    container.setBackgroundColor(ContextCompat.getColor(activity, R.color.background));
                    container.invalidate();
                    final int view_height = bmp.getHeight() + AppUtils.dpToPx(activity, 32);
                    container.setLayoutParams(new LinearLayout.LayoutParams(bmp.getWidth(), view_height));
                    // The container is never attached to a window, so it is measured and laid out
                    // by hand; without this its size stays 0 and the later capture would fail in
                    // createBitmap.
                    container.measure(View.MeasureSpec.makeMeasureSpec(bmp.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view_height, View.MeasureSpec.EXACTLY));
                    container.layout(0, 0, bmp.getWidth(), view_height);
                    view = container;
                } catch (Throwable th) {
                    // fall back to sharing the chart view itself
                    th.printStackTrace();
                }
            } else if (!(view instanceof RecyclerView)) {
                // The share_footer layout is added to the shown view itself, so it appears in the
                // capture and stays in the hierarchy after sharing.
                if (view instanceof ViewGroup) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View appendedView = inflater.inflate(R.layout.share_footer, null);
                    ((ViewGroup) view).addView(appendedView);
                }
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.background));
                view.invalidate();
            }
            final View shareTarget = view;
            final Handler handler = new Handler(activity.getMainLooper());
            // Posting the capture to the main looper instead of running it inline lets this call
            // return first and gives pending layout of the footer or background change a chance to
            // run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap returnedBitmap = AppUtils.captureViewBitmap(shareTarget, ContextCompat.getColor(activity, R.color.background));
                        final File file = BackupHelper.childFile(activity.getCacheDir(), "share.png");
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 80 has no effect; share.png is
                        // overwritten on every share.
                        returnedBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                        out.flush();
                        out.close();
                        final Uri uri = GenericFileProvider.getFileUri(activity, file);
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setClipData(ClipData.newRawUri("share.png", uri));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        final Intent chooserIntent = Intent.createChooser(shareIntent, activity.getString(R.string.share));
                        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(chooserIntent);
                        shareTarget.setDrawingCacheEnabled(false);
                    } catch (Throwable th) {
                        Toast.makeText(activity, activity.getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (final Throwable th) {
            Toast.makeText(activity, activity.getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The array is created by reflection because Java cannot create a generic T[] directly;
     * componentType fixes its runtime element type.
     */
    public static <T> T[] toTypedArray(List<T> list, Class<T> componentType) {
        T[] array = (T[]) java.lang.reflect.Array.newInstance(componentType, list.size());
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Reads the whole file through readStreamText, so line breaks come back as "\n" with no
     * trailing one.
     */
    public static String readFileText(File aFile) throws Exception {
        FileInputStream is = new FileInputStream(aFile);
        String result = readStreamText(is);
        is.close();
        return result;
    }

    /**
     * Unboxes each element, so a null entry throws NullPointerException; toLongArray behaves the
     * same way.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for (int i = 0; i < list.size(); i++)
            ret[i] = list.get(i);
        return ret;
    }

    public static String readFileTextByPath(String aPath) throws Exception {
        final File aFile = BackupHelper.toFile(aPath);
        return readFileText(aFile);
    }

    /**
     * Broadcasts message and buttonMode under a fixed action through sendAppBroadcast, which adds
     * the package extra and applies its permission rules; a null context sends nothing.
     */
    public static void sendMessageWithButtonMode(Context context, String message, int buttonMode) {
        if (context == null)
            return;
        final Intent i = new Intent("f4f955f2-5ab9-467a-b22a-6c78ffac493d");
        i.putExtra("message", message);
        i.putExtra("buttonMode", buttonMode);
        AppUtils.sendAppBroadcast(context, i);
    }

    public static List<Integer> toIntegerList(int[] iarr2) {
        List<Integer> iarr = new ArrayList<>();
        for (int i : iarr2) iarr.add(i);
        return iarr;
    }

    public static long[] toLongArray(List<Long> longList) {
        long[] array = new long[longList.size()];
        int i = 0;
        for (Long longValue : longList) {
            array[i] = longValue;
            i += 1;
        }
        return array;
    }

    /**
     * Returns def when the field is absent, inherited rather than declared on obj's own class,
     * unreadable, null or not a String.
     */
    public static String getStringField(Object obj, String field, String def) {
        try {
            Field myField = obj.getClass().getDeclaredField(field);
            myField.setAccessible(true);
            Object _val = myField.get(obj);
            if (_val instanceof String) {
                return (String) _val;
            }
        } catch (Exception ignored) {
        }
        return def;
    }

    /**
     * Null entries become "", so the result never holds null.
     */
    public static String[] toStringArray(List<String> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
            if (array[i] == null) {
                array[i] = "";
            }
        }
        return array;
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getInterruptionFilter(Context context, int def) {
        try {
            // From M on, each of the four known filter values maps to itself, and any other value,
            // such as the unknown filter, falls through to def.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                final int currentInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
                if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                    return NotificationManager.INTERRUPTION_FILTER_ALARMS;
                } else if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL) {
                    return NotificationManager.INTERRUPTION_FILTER_ALL;
                } else if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE) {
                    return NotificationManager.INTERRUPTION_FILTER_NONE;
                } else if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                    return NotificationManager.INTERRUPTION_FILTER_PRIORITY;
                }
            }
            // Before M the global zen_mode setting is read: 0 to 3 map to all, priority, none and
            // alarms, so 2 gives INTERRUPTION_FILTER_NONE. A missing setting reads as -1 and gives
            // def. The filter constants are compile-time ints, so returning them here works on
            // older releases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final int mode = Settings.Global.getInt(context.getContentResolver(), "zen_mode", -1);
                if (mode == 0) {
                    // off
                    return NotificationManager.INTERRUPTION_FILTER_ALL;
                } else if (mode == 1) {
                    return NotificationManager.INTERRUPTION_FILTER_PRIORITY;
                } else if (mode == 2) {
                    return NotificationManager.INTERRUPTION_FILTER_NONE;
                } else if (mode == 3) {
                    return NotificationManager.INTERRUPTION_FILTER_ALARMS;
                }
            }
            return def;
        } catch (final Exception ex) {
            return def;
        }
    }

    /**
     * Same fixed-action message broadcast as sendMessageWithButtonMode, with "type" and "message"
     * extras.
     */
    public static void sendMessageWithType(Context context, String message, int messageType) {
        if (context == null) {
            return;
        }
        final Intent i = new Intent("712a6a23-f69c-4cf5-8a86-a468d9f4e428");
        i.putExtra("type", messageType);
        i.putExtra("message", message);
        AppUtils.sendAppBroadcast(context, i);
    }


    public static void cancelAlarm(Context context, PendingIntent alarmIntent) {
        if (context == null)
            return;
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null)
            alarmMgr.cancel(alarmIntent);
    }


    /**
     * Returns the state from before any request: true means granted now. From M on, false means a
     * system prompt was started, and its answer reaches the activity's onRequestPermissionsResult
     * with request code 10034.
     */
    public static boolean requestLocationPermission(Activity activity) {
        final boolean permGranted = AppUtils.checkPermissionGranted(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (!permGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 10034);
            } else {
                (Toast.makeText(activity, R.string.permission_location_warning, Toast.LENGTH_LONG)).show();
            }
        }
        return permGranted;
    }

    /**
     * Starts from the default-locale time pattern for timeFormatStyle and rewrites the hour
     * letters. is24 holds when context is non-null and either forceDeviceSettings is set or the
     * device uses 24-hour time, so a null context gives a 12-hour format.
     */
    public static DateFormat getTimeFormat(Context context, int timeFormatStyle, boolean forceDeviceSettings) {
        final boolean is24 = context != null && (forceDeviceSettings || android.text.format.DateFormat.is24HourFormat(context));
        final String timeFormatStyleStr = ((SimpleDateFormat) SimpleDateFormat.getTimeInstance(timeFormatStyle)).toPattern();
        String temp1 = "";
        if (is24) {
            // A pattern such as "h:mm a" becomes "H:mm " with the trailing space kept: "hh" turns
            // into "HH", "h:" into "H:", and every "a" is removed.
            temp1 = timeFormatStyleStr.replace("hh", "HH").replace("h:", "H:").replace("a", "");
        } else {
            // A pattern such as "HH:mm" becomes "hh:mm", and " a" is appended when no marker is
            // present, giving "hh:mm a".
            temp1 = timeFormatStyleStr.replace("HH", "hh").replace("H:", "h:");
            if (!temp1.toLowerCase().contains("a"))
                temp1 = temp1 + " a";
        }
        final DateFormat timeFormat = new SimpleDateFormat(temp1);
        return timeFormat;
    }

    /**
     * Turns the full stack trace into text and passes it to StatsUploader.execute; any failure
     * while doing so is ignored.
     */
    public static void reportException(Throwable th) {
        try {
            StringWriter sw = new StringWriter();
            th.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            StatsUploader uploader = new StatsUploader();
            uploader.execute(exceptionAsString);
        } catch (final Exception ignored) {
        }
    }

    /**
     * Compresses the UTF-8 bytes of input with gzip, treating null as "". If compression throws,
     * the uncompressed bytes in the default charset are returned, which gunzipToText also accepts
     * through its own fallback.
     */
    public static byte[] gzipCompress(String input) {
        if (input == null)
            input = "";
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length());
            final GZIPOutputStream gzos = new GZIPOutputStream(baos);
            gzos.write(input.getBytes("UTF-8"));
            gzos.close();
            final byte[] compressed = baos.toByteArray();
            baos.close();
            return compressed;
        } catch (final Exception ignored) {
            return (input).getBytes();
        }
    }

    /**
     * Returns the manifest versionName of this app, or "" when the lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * A null elem matches only a null entry; otherwise identity or elem.equals(entry) decides, and
     * null entries never match.
     */
    public static <T> boolean containsElement(T[] arrays, T elem) {
        if (elem == null) {
            for (T e : arrays) {
                if (e == null) {
                    return true;
                }
            }
        } else {
            for (T e : arrays) {
                if ((e == elem) || elem.equals(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the current thread's stack, including the frames of getStackTrace and this method, and
     * formats each frame as "Class.method:line threadId", e.g. "app.X.run:42 7". Without
     * fullTrace, only frames whose text contains one of the three class-name markers are kept.
     * Each kept entry gets six leading spaces, and entries are not separated by newlines.
     */
    public static String getStackTraceText(boolean fullTrace) {
        StringBuilder ret = new StringBuilder();
        final StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
        for (int i = 0; i < callStack.length; i++) {
            final StackTraceElement element = callStack[i];
            final String method = element.getMethodName();
            final String log = String.format(Locale.US, "%s.%s:%s %s", element.getClassName(),
                    method, element.getLineNumber(), Thread.currentThread().getId());
            if (fullTrace || (log.contains("BLEManager") || log.contains("BaseService") || log.contains("BLECommands"))) {
                ret.append("      ").append(log);
            }
        }
        return ret.toString();
    }

    public static boolean isBigTextStyle(StatusBarNotification sbn) {
        // EXTRA_TEMPLATE holds the style's class name, e.g.
        // "android.app.Notification$BigTextStyle"; the lowercase substring test matches any class
        // name containing the style name.
        final String template = AppUtils.getNotificationExtrasOf(sbn).getString(Notification.EXTRA_TEMPLATE);
        return template != null && template.toLowerCase().contains("bigtextstyle");
    }

    /**
     * Same result as getPackageVersionCode: 0 when the package is missing, and the version code
     * narrowed to int otherwise.
     */
    public static int getVersionCodeOrZero(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            return (int) PackageInfoCompat.getLongVersionCode(pi);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Only an Activity context can deliver a result; any other context starts the intent plainly,
     * and requestCode is not used.
     */
    public static void startActivityForResultIfPossible(Context context, Intent aIntent, int requestCode) {
        final Activity activity = (context instanceof Activity ? (Activity) context : null);
        if (activity != null) {
            activity.startActivityForResult(aIntent, requestCode);
        } else {
            context.startActivity(aIntent);
        }
    }

    public static boolean isInboxStyle(StatusBarNotification sbn) {
        // Same template test as isBigTextStyle, for the inbox style.
        final String template = AppUtils.getNotificationExtrasOf(sbn).getString(Notification.EXTRA_TEMPLATE);
        return template != null && template.toLowerCase().contains("inboxstyle");
    }

    /**
     * Collects views at any depth whose resource entry name contains id, ignoring case; id is
     * lowercased once and passed down already lowered. Views with generated ids have no entry
     * name, so the lookup throws and they are skipped. A child's descendants come before the child
     * itself.
     */
    public static ArrayList<View> findViewsByResourceNameContains(Context context, ViewGroup v, String id) {
        id = id.toLowerCase();
        ArrayList<View> result = new ArrayList<>();
        if (v == null) {
            return result;
        }
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof ViewGroup) {
                ArrayList<View> result2 = findViewsByResourceNameContains(context, (ViewGroup) c, id);
                result.addAll(result2);
            }
            if (c.getId() != View.NO_ID) {
                try {
                    final String resourceEntryName = context.getResources().getResourceEntryName(c.getId());
                    if (resourceEntryName != null && resourceEntryName.toLowerCase().contains(id))
                        result.add(c);
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Starts the package's launcher activity in a new task, clearing activities above it if
     * present. Without a launch intent it returns false, unless promptInstall is set; then the
     * helper in app.util.AppUtils is called with packageName, and true is returned although
     * nothing was launched.
     */
    public static boolean launchApp(Context context, String packageName, boolean promptInstall) {

        final PackageManager manager = context.getPackageManager();
        final Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            return true;
        } else if (promptInstall) {
            app.util.AppUtils.openPlayStore(context, packageName);
            return true;
        }
        return false;
    }

    public static boolean isMessagingStyle(StatusBarNotification sbn) {
        // Same template test as isBigTextStyle, for the messaging style.
        final String template = AppUtils.getNotificationExtrasOf(sbn).getString(Notification.EXTRA_TEMPLATE);
        return template != null && template.toLowerCase().contains("messagingstyle");
    }

    /**
     * Same walk as findViewsByResourceNameContains but matching names that end with id. Here a
     * null context, not a null group, gives the empty list, so v must be non-null.
     */
    public static ArrayList<View> findViewsByResourceNameEndsWith(Context context, ViewGroup v, String id) {
        id = id.toLowerCase();
        ArrayList<View> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof ViewGroup) {
                ArrayList<View> result2 = findViewsByResourceNameEndsWith(context, (ViewGroup) c, id);
                result.addAll(result2);
            }
            if (c.getId() != View.NO_ID) {
                try {
                    String idName = context.getResources().getResourceEntryName(c.getId());
                    if (idName != null && idName.toLowerCase().endsWith(id))
                        result.add(c);
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Builds a readable dump by type. Intents and Bundles list their extras as "key = value"
     * lines, lists recurse per item, and maps print "key=value". A MediaController shows its
     * package and playback info, arrays list their non-null items one per line, and anything else
     * uses toString. null gives "".
     */
    public static String dumpObject(final Object obj) {
        StringBuilder builder = new StringBuilder();
        if (obj == null)
            return "";
        else if (obj instanceof Intent) {
            builder.append(obj.toString() + "\n");
            Bundle bundle = ((Intent) obj).getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    String key = it.next();
                    builder.append(key + " = " + bundle.get(key));
                    builder.append("\n");
                }
            }
            return builder.toString();
        } else if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            Set<String> keys = bundle.keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();
                builder.append(key + " = " + bundle.get(key));
                builder.append("\n");
            }
            return builder.toString();
        } else if (obj instanceof List<?>) {
            final List<?> objList = (List<?>) obj;
            for (int i = 0; i < objList.size(); i++) {
                Object obj2 = objList.get(i);
                builder.append(dumpObject(obj2));
                builder.append("\n");
            }
            return builder.toString();
        } else if (obj instanceof Map<?, ?>) {
            final Map<Object, Object> map = (Map<Object, Object>) (Map<?, ?>) obj;
            for (final Map.Entry<Object, Object> entry : map.entrySet()) {
                builder.append(entry.getKey().toString());
                builder.append('=');
                builder.append(entry.getValue().toString());
                builder.append("\n");
            }
            return builder.toString();
        } else if (obj instanceof MediaController) {
            MediaController controller = ((MediaController) obj);
            return "MediaController - " + controller.getPackageName() + " " + controller.getPlaybackInfo();
        }
        final Class<?> cls = obj.getClass();
        // Array.getLength and Array.get also handle primitive arrays by boxing each item, so int[]
        // {1, 2} dumps as "1\n2\n".
        if (cls.isArray() || cls.equals(String[].class)) {
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                Object item = Array.get(obj, i);
                if (item != null) {
                    builder.append(item.toString());
                    builder.append("\n");
                }

            }
            return builder.toString();
        }
        return obj.toString();
    }


    /**
     * Takes any View, and a root that is not a ViewGroup gives an empty list. Tags are compared
     * through toString, so any tag object whose string equals tag matches.
     */
    public static ArrayList<View> findViewsByTagEquals(View v, String tag) {
        ArrayList<View> result = new ArrayList<>();
        if (!(v instanceof ViewGroup)) {
            return result;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof ViewGroup) {
                ArrayList<View> result2 = findViewsByTagEquals((ViewGroup) c, tag);
                result.addAll(result2);
            }
            final Object childTag = c.getTag();
            if (childTag != null && childTag.toString().equals(tag))
                result.add(c);
        }
        return result;
    }

    /**
     * Strips whole repeats of separator from both ends: "::a::" with ":" gives "a", and a string
     * made only of separators gives "".
     */
    public static String trimSeparator(String s, String separator) {
        int j = 0;
        int k = s.length();
        while (s.substring(j, k).startsWith(separator)) {
            j += separator.length();
        }
        while (s.substring(j, k).endsWith(separator)) {
            k -= separator.length();
        }
        return s.substring(j, k);
    }

    /**
     * Joins lines with "\n" and drops the final line break, so "a\r\nb\n" becomes "a\nb". Bytes
     * are decoded with the default charset.
     */
    public static String readStreamText(InputStream stream) throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        StringBuilder total = new StringBuilder();
        String line;
        boolean isFirst = true;
        while ((line = r.readLine()) != null) {
            if (isFirst)
                isFirst = false;
            else
                total.append('\n');
            total.append(line);
        }
        r.close();
        return total.toString();
    }

    /**
     * Like findViewsByTagEquals but matches tags whose string contains tag, and starts from a
     * ViewGroup that may be null.
     */
    public static ArrayList<View> findViewsByTagContains(ViewGroup v, String tag) {
        ArrayList<View> result = new ArrayList<>();
        if (v == null) {
            return result;
        }
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof ViewGroup) {
                ArrayList<View> result2 = findViewsByTagContains((ViewGroup) c, tag);
                result.addAll(result2);
            }
            final Object childTag = c.getTag();
            if (childTag != null && childTag.toString().contains(tag))
                result.add(c);
        }
        return result;
    }

    /**
     * Drops every copy of suffix at the end of text, e.g. "http://host//" with "/" gives "http://host".
     */
    public static String removeTrailing(String text, String suffix) {
        while (!suffix.isEmpty() && text.endsWith(suffix)) {
            text = text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    /**
     * Collects descendants of v that are instances of any listed class; the break keeps a view
     * matching several classes from being added twice. An empty classes array gives nothing.
     */
    public static ArrayList<View> findAllViews(ViewGroup v, Class<?>[] classes) {
        ArrayList<View> result = new ArrayList<>();
        if (v == null) {
            return result;
        }
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof ViewGroup) {
                result.addAll(findAllViews((ViewGroup) c, classes));
            }
            for (Class<?> cls : classes) {
                if (cls.isInstance(c)) {
                    result.add(c);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Decompresses gzip bytes to text in the default charset; data that is not valid gzip, or a
     * null array, gives null.
     */
    public static String gunzipOrNull(byte[] data) {
        try {
            final GZIPInputStream gzis = new GZIPInputStream(new ByteArrayInputStream(data));
            final InputStreamReader reader = new InputStreamReader(gzis);
            final StringWriter out = new StringWriter();
            int length;
            final char[] buffer = new char[1024];
            while ((length = reader.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return out.toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Extracts the zip behind fileUri into dir. Returns false when the stream cannot be opened or
     * any entry fails, and files written before a failure are left in place.
     */
    public static boolean unzipToDirectory(Context context, Uri fileUri, final File dir) {
        if (!dir.isDirectory())
            dir.mkdirs();
        final ZipInputStream is;
        try {
            is = new ZipInputStream(context.getContentResolver().openInputStream(fileUri));
        } catch (Exception e) {
            return false;
        }
        try {
            try {
                ZipEntry ze;
                while ((ze = is.getNextEntry()) != null) {
                    // zapis do souboru
                    String filename = ze.getName();

                    // An entry counts as a folder when its name has no dot, e.g. "images/" or
                    // "docs", while "docs/a.txt" is a file. Folders are created only by such
                    // entries, so a file's folder must come earlier in the archive; otherwise
                    // opening the file throws and the method returns false.
                    if (!filename.contains(".")) { // is Directory
                        final File subDir = resolveZipEntry(dir, filename);
                        if (!subDir.isDirectory()) {
                            subDir.mkdirs();
                        }
                        continue;
                    }
                    // resolveZipEntry rejects a name that lands outside dir before anything is
                    // written for it.
                    FileOutputStream fout = new FileOutputStream(resolveZipEntry(dir, filename), false);
                    try {
                        // cteni zipu a zapis
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = is.read(buffer)) != -1) {
                            fout.write(buffer, 0, read);
                        }

                        is.closeEntry();
                    } finally {
                        fout.close();
                    }
                }
            } catch (Throwable t) {
                is.close();
                throw t;
            }

            is.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check:
     * with dir /data/u, "../x.txt" becomes /data/x.txt and throws. Appending the separator before
     * startsWith keeps a sibling such as /data/u2 from passing as inside /data/u.
     */
    private static File resolveZipEntry(File dir, String name) throws IOException {
        final File target = new File(dir, name);
        final String base = dir.getCanonicalPath();
        final String path = target.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }

    /**
     * Finds the first position where smallerArray occurs in outerArray: {1,2,3,2,3} and {2,3} give
     * 1. A null or empty outer array gives -1 before the empty-pattern check, so an empty pattern
     * gives 0 only for a non-empty outer array.
     */
    public static int indexOfBytes(byte[] outerArray, byte[] smallerArray) {
        if (outerArray == null || outerArray.length == 0)
            return -1;
        if (smallerArray == null)
            return -1;
        if (smallerArray.length == 0)
            return 0;
        search:
        for (int i = 0; i < outerArray.length - smallerArray.length + 1; ++i) {
            for (int j = 0; j < smallerArray.length; ++j) {
                if (outerArray[i + j] != smallerArray[j])
                    continue search;
            }
            return i;
        }
        return -1;
    }

    /**
     * Writes each path in _files as a flat entry named after its last "/" segment, using a
     * 2048-byte buffer. A file that cannot be read, or whose name repeats an earlier entry so that
     * putNextEntry throws, is printed and skipped. The result is the document's canWrite state
     * after closing, not whether every file was added.
     */
    public static boolean zipFiles(Context context, String[] _files, DocumentFile zipFile) throws IOException {
        if (context == null)
            return false;
        final int BUFFER = 2048;

        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(context.getContentResolver()
                .openOutputStream(zipFile.getUri())));
        try {

            byte data[] = new byte[BUFFER];

            for (int i = 0; i < _files.length; i++) {
                try {
                    FileInputStream fi = new FileInputStream(_files[i]);
                    BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

                    try {
                        ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                        out.putNextEntry(entry);
                        int count;

                        while ((count = origin.read(data, 0, BUFFER)) != -1) {
                            out.write(data, 0, count);
                        }
                    } finally {
                        origin.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            out.close();
        }
        return zipFile.canWrite();
    }

    /**
     * An intent counts as this app's own only when its package extra equals the fixed string that
     * newActionIntent and tagIntentWithPackage write. A null intent, a missing extra or extras
     * that fail to load all count as foreign.
     */
    public static boolean isForeignIntent(Intent intent) {
        boolean foreign = true;
        if (intent == null)
            return true;
        try {
            final String packageName = intent.getStringExtra(AppConstants.PACKAGE_EXTRA);
            if (packageName != null && packageName.equals("com.mc.notify")) {
                foreign = false;
            }
        } catch (final Exception ignored) {
        }
        return foreign;
    }

    /**
     * Decodes gzip bytes as UTF-8 and joins the lines with their breaks removed, so "a\nb" comes
     * back as "ab". On any failure, the input bytes are returned as text in the default charset,
     * which matches gzipCompress's uncompressed fallback.
     */
    public static String gunzipToText(byte[] data) {
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(data);
            final GZIPInputStream gzis = new GZIPInputStream(bais);
            final BufferedReader in = new BufferedReader(new InputStreamReader(gzis, "UTF-8"));
            final StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            gzis.close();
            bais.close();
            return sb.toString();
        } catch (final Exception e) {
            e.printStackTrace();
            return new String(data);
        }
    }

    public static boolean isXiaomiMiui() {
        // The device brand must contain the fixed lowercase marker, and then either a matching
        // build host or a positive getMiuiVersion result is enough; the host test runs first, so
        // the reflection happens only when it fails.
        return Build.BRAND.toLowerCase().contains("xiaomi") && (Build.HOST.toLowerCase().contains("miui") || AppUtils.getMiuiVersion() > 0);
    }

    /**
     * Writes the fixed package string into the intent's package extra and returns that same
     * instance.
     */
    public static Intent tagIntentWithPackage(Intent intent) {
        intent.putExtra(AppConstants.PACKAGE_EXTRA, "com.mc.notify");
        return intent;
    }


    public static String getAppLabelOrPackage(Context context, String packageName) {
        return getAppLabel(context, packageName, packageName);
    }

    /**
     * Integer.MIN_VALUE marks a parse failure, so the input "-2147483648" cannot be told apart
     * from invalid text.
     */
    public static int parseIntOrMin(String input) {
        try {
            return Integer.parseInt(input);
        } catch (Exception ignored) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * A timeout of 0 arms no failure timer. callback runs only when a reply arrives, and the
     * receiver is unregistered by the cleanup timer after 10 seconds if none does.
     */
    public static void sendBroadcastWithCallback(Context context, Intent intent, String callbackAction, final ResultCallback<Intent> callback) {
        sendBroadcastForResult(context, intent, callbackAction, new ItemClickListener<Intent, Boolean>() {
            @Override
            public void onItemClick(Intent item, Boolean okay) {
                if (okay)
                    callback.onResult(item);
            }
        }, 0);
    }

    public static void sendActionForResult(Context context, String action, String callbackAction, ItemClickListener<Intent, Boolean> callback, int timeoutMs) {
        AppUtils.sendBroadcastForResult(context, newActionIntent(action), callbackAction, callback, timeoutMs);
    }

    /**
     * Each calendar's fields are read in its own time zone, so the calendars must share a zone for
     * a true result to mean the same local day.
     */
    public static boolean isSameDayOfCalendars(Calendar c1, Calendar c2) {
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * The plain intent goes through sendAppBroadcast, which adds the package extra and applies its
     * permission rules.
     */
    public static void sendAction(Context context, String action) {
        sendAppBroadcast(context, new Intent(action));
    }

    public static void scheduleExactAlarm(Context context, long atTimeMillis, PendingIntent state) {
        scheduleExactAlarmWithFlag(context, atTimeMillis, state, false);
    }

    /**
     * Returns only the language part of the default locale, e.g. "en" for English (United States).
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * A help page name followed by the system language, e.g. "repair.php" gives "repair.php?lang=en".
     */
    public static String urlSuffix(String page) {
        return page + "?lang=" + getSystemLanguage();
    }

    /**
     * 0xFF336699 with factor 0.8 gives red 51→40, green 102→81 and blue 153→122, that is
     * 0xFF28517A; each scaled channel is truncated toward zero.
     */
    public static int adjustAlpha(int c, float factor) {
        // alpha is kept, only the color channels are scaled
        int alpha = (c & 0xFF000000) >> 24;
        int r = (int) (((c & 0xFF0000) >> 16) * factor);
        int g = (int) (((c & 0xFF00) >> 8) * factor);
        int b = (int) ((c & 0xFF) * factor);
        return Color.argb(alpha, r, g, b);
    }

    /**
     * Passes opaque as false, so the color is scaled by 0.8 unless the day-mode case in
     * applyStatusBarColorChecked applies.
     */
    public static void applyStatusBarColor(Window window, int color) {
        applyStatusBarColorChecked(window, color, false);
    }

    public static void logInfo(Context context, String activityName, String message) {
        log(context, activityName, message, false);
    }

    public static Bundle getNotificationExtrasOf(StatusBarNotification sbn) {
        return getNotificationExtras(sbn.getNotification());
    }

    public static void logError(Context context, String activityName, String message, Throwable e) {
        logMessage(context, activityName, message, false, e);
    }

    /**
     * Returns this app's version code, raised to 1454 when lower, including when the lookup fails
     * and gives 0.
     */
    public static int getEffectiveWidth(Context context) {
        return Math.max(getSelfVersionCode(context), 1454);
    }

    public static void log(Context context, String activityName, String message, boolean userAction) {
        logMessage(context, activityName, message, userAction, null);
    }

    public static void shareView(View androidViewToShare, Activity activity) {
        shareViewAsImage(androidViewToShare, false, activity);
    }

    public static void logMessage(Context context, String activityName, String message, boolean userAction, Throwable e) {

        if (e != null) {
            new StringBuilder().append(message).append(e.getMessage());
        }
    }

    public static void sendMessageNoButtons(Context context, String message) {
        sendMessageWithButtonMode(context, message, -1);
    }

    public static String getObjectStringOrEmpty(Object obj, String field) {
        return getStringField(obj, field, "");
    }

    /**
     * Resolves the string resource and sends it with message type 0; a null context sends nothing.
     */
    public static void sendMessageRes(Context context, int aId) {
        if (context == null)
            return;
        sendMessageWithType(context, context.getString(aId), 0);
    }

    public static void sendTypedMessage(Context context, String message) {
        sendMessageWithType(context, message, 0);
    }

    public static DateFormat getTimeFormatter(Context context, int timeFormatStyle) {
        return getTimeFormat(context, timeFormatStyle, false);
    }

    public static void reportError(String exceptionAsString) {
        try {
            StatsUploader uploader = new StatsUploader();
            uploader.execute(exceptionAsString);
        } catch (final Exception ignored) {
        }
    }

    public static String getCallerStackTrace() {
        return getStackTraceText(false);
    }

    /**
     * Version code of this app through getVersionCodeOrZero, 0 when the lookup fails.
     */
    public static int getSelfVersionCode(Context context) {
        final String packageName = context.getPackageName();
        return getVersionCodeOrZero(context, packageName);
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, truncated to
     * 14. A null context returns dp truncated, as if density were 1.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * Builds the text from the decoded bytes in the default charset; malformed input makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * True when at least one browser with Custom Tabs support is found.
     */
    public static boolean hasBrowserCustomTabs(Context context) {
        return getBrowserCustomTabApps(context).size() > 0;
    }

    /**
     * Returns the second '_'-separated field of the decoded text, or "" when there is none.
     */
    public static String decodeBase64Part(String base64) {
        String[] parts = new String(Base64.decode(base64, Base64.DEFAULT)).split("_");
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * \Q||\E quotes the two pipes, which would otherwise act as regex alternation. Gives "" when
     * there is no second field.
     */
    public static String decodeBase64Split(String base64) {
        String[] parts = new String(Base64.decode(base64, Base64.DEFAULT)).split("\\Q||\\E");
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * Decides only by the context's class name containing "receiver" in any letter case.
     */
    public static boolean isReceiverContext(Context context) {
        return context.getClass().getName().toLowerCase().contains("receiver");
    }

    /**
     * Counts whole 24-hour periods from mTime1 to mTime2 plus one, so the same instant gives 1 and
     * 36 hours apart gives 2. Integer division truncates toward zero, so 12 hours backwards also
     * gives 1, and calendar days and daylight-saving shifts are not taken into account.
     */
    public static int daysBetween(long mTime1, long mTime2) {
        return (int) ((mTime2 - mTime1) / (1000 * 60 * 60 * 24)) + 1;
    }

    /**
     * Only whole numbers in int range pass: "42" and "-7" are numeric, while "3.5", "2147483648"
     * and null are not.
     */
    public static boolean isNumeric(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
