/*
 * Builds the app's notifications and the channels they post to: a generic connecting notice, a
 * location or alert notice, and a persistent service notification with profile, action and mode
 * controls. build is the main entry. It first tries a custom RemoteViews layout from
 * DefaultNotificationBuilder or CustomNotificationBuilder and falls back to the standard-style
 * notice from buildServiceNotification. Those builders get this factory and can call
 * setupRemoteViews to fill the three control buttons. The buttons use the same broadcast
 * PendingIntents as the service notice's actions. After a custom layout is built, loadProfileImage
 * loads the profile picture into it in the background with Glide. One shared instance is kept in a
 * static field, and tintBitmap is mutable shared state refreshed by updateTintBitmap.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;

import actions.ActivityThemeHelper;
import actions.DeviceIcons;
import app.tables8.BandConnection;
import app.util2.AppUtils;

public class NotificationFactory {
    /**
     * Channel IDs double as user-visible channel names when the channels are created.
     */
    private static final String CHANNEL_GENERIC = "Generic";
    private static final String CHANNEL_SERVICE = "Service";
    private static final String CHANNEL_SERVICE_LOCATION = "ServiceLocation";

    /**
     * Returns a fixed offset of 18, or 0 when AppUtils.isXiaomiMiui reports true; the context
     * argument does not affect the result.
     */
    public static int getPaddingOffset(Context context) {
        if (!AppUtils.isXiaomiMiui()) {
            return 18;
        }
        return 0;
    }

    public NotificationFactory() {
    }

    /**
     * Returns the instance created by the static initializer at the bottom of the class, so every
     * caller shares the same tintBitmap.
     */
    public static NotificationFactory getInstance() {
        return instance;
    }

    /**
     * Builds a silent placeholder notification that says the app is connecting. On API 26+ the
     * Generic channel must exist before NotificationCompat.Builder can post to it, so the channel
     * is created first; re-creating it on later calls is harmless.
     */
    public Notification buildDefault(Context context) {
        ActivityThemeHelper.logEvent(context, "buildGenericNotification");
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_GENERIC, CHANNEL_GENERIC, NotificationManager.IMPORTANCE_DEFAULT);
            // Sound, lights, vibration and badge are all disabled so this default-importance
            // channel still posts quietly.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return new NotificationCompat.Builder(context, CHANNEL_GENERIC).setContentText(context.getString(R.string.notification_status_connecting)).setContentTitle(context.getString(R.string.app_name_short)).setSmallIcon(2131231428).build();
    }

    /**
     * Fills the three control buttons of a custom notification layout. The icon set and alpha
     * depend on the flags: patchNotif uses white icons at full alpha (255), checkTint uses regular
     * icons at alpha 160, and otherwise grey icons are used with no alpha call. Each button also
     * gets a click broadcast, a visibility, and a padding sized to how many buttons are shown.
     */
    public void setupRemoteViews(
        RemoteViews remoteViews,
        Context context,
        BandConnection band,
        UserPreferences prefs,
        Class<?> tab,
        boolean patchNotif,
        boolean checkTint) {
        Exception e;

        if (patchNotif) {
            remoteViews.setImageViewResource(R.id.notificationBtnProfile, R.drawable.notif_btn_profiles_white);
            // Mute mode 1, 2 and 3 each have their own icon; any other value, including 0 or an
            // unknown mode, falls through to the default icon.
            switch (prefs.getMuteMode()) {
                case 1:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, 2131231489);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, 2131231414);
                    break;
                case 3:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, 2131231479);
                    break;
                default:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, 2131231452);
                    break;
            }
            // The action button's icon reflects whether BaseService reports media playing, so the
            // layout must be rebuilt whenever that state changes.
            if (!BaseService.isMediaPlaying()) {
                remoteViews.setImageViewResource(R.id.notificationBtnAction, R.drawable.tool_buttonw_disabled);
            } else {
                remoteViews.setImageViewResource(R.id.notificationBtnAction, R.drawable.tool_buttonw);
            }
            // The setAlpha reflection calls are wrapped so a layout view that rejects them leaves
            // the buttons at their default alpha instead of aborting the build.
            try {
                remoteViews.setInt(R.id.notificationBtnProfile, "setAlpha", 255);
                remoteViews.setInt(R.id.notificationBtnAction, "setAlpha", 255);
                remoteViews.setInt(R.id.notificationBtnMode, "setAlpha", 255);
            } catch (Exception e2) {
                e = e2;
            }
        } else if (checkTint) {
            remoteViews.setImageViewResource(R.id.notificationBtnProfile, R.drawable.notif_btn_profiles);
            switch (prefs.getMuteMode()) {
                case 1:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_vibration_disabled);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_disableled_mode);
                    break;
                case 3:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_silence_mode);
                    break;
                default:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_normal_mode);
                    break;
            }
            if (!BaseService.isMediaPlaying()) {
                remoteViews.setImageViewResource(R.id.notificationBtnAction, R.drawable.tool_button_disabled);
            } else {
                remoteViews.setImageViewResource(R.id.notificationBtnAction, R.drawable.tool_button);
            }
            try {
                remoteViews.setInt(R.id.notificationBtnProfile, "setAlpha", 160);
                remoteViews.setInt(R.id.notificationBtnAction, "setAlpha", 160);
                remoteViews.setInt(R.id.notificationBtnMode, "setAlpha", 160);
            } catch (Exception e3) {
                e = e3;
            }
        } else {
            remoteViews.setImageViewResource(R.id.notificationBtnProfile, R.drawable.notif_btn_profiles_grey);
            switch (prefs.getMuteMode()) {
                case 1:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_vibration_disabled_grey);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_disableled_mode_grey);
                    break;
                case 3:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_silence_mode_grey);
                    break;
                default:
                    remoteViews.setImageViewResource(R.id.notificationBtnMode, R.drawable.notif_normal_mode_grey);
                    break;
            }
            if (!BaseService.isMediaPlaying()) {
                remoteViews.setImageViewResource(R.id.notificationBtnAction, R.drawable.tool_button_disabled_grey);
            } else {
                remoteViews.setImageViewResource(R.id.notificationBtnAction, R.drawable.tool_button_grey);
            }
        }
        // Request codes 24, 32 and 53 match the ones in buildServiceNotification, so both
        // notification styles share the same PendingIntents. FLAG_UPDATE_CURRENT refreshes an
        // existing intent in place instead of creating a new one. FLAG_IMMUTABLE is needed because
        // API 31+ requires an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 24, AppUtils.newActionIntent("a13743ed-3bed-4dc0-b8b1-6eba038f4606"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 32, AppUtils.newActionIntent("8d055475-0959-4f27-9b1d-3539a2313c63"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 53, AppUtils.newActionIntent("5e99213c-085d-4359-bc2a-9337d6820748"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.notificationBtnMode, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notificationBtnAction, pendingIntent2);
        remoteViews.setOnClickPendingIntent(R.id.notificationBtnProfile, pendingIntent3);
        // Each visible button adds 40 dp of padding. For example, action and mode visible with
        // profile hidden gives 0 + 40 + 40 = 80 dp, which is converted to pixels below.
        int extraPadding = 0;
        // The button visibility rules here (isLedOnCharge hides action, isAutoLock hides mode,
        // !isNightVibrate hides profile) must stay in step with the addAction checks in
        // buildServiceNotification.
        if (prefs.isLedOnCharge()) {
            remoteViews.setViewVisibility(R.id.notificationBtnAction, View.GONE);
        } else {
            extraPadding = 0 + 40;
            remoteViews.setViewVisibility(R.id.notificationBtnAction, View.VISIBLE);
        }
        if (prefs.isAutoLock()) {
            remoteViews.setViewVisibility(R.id.notificationBtnMode, View.GONE);
        } else {
            extraPadding += 40;
            remoteViews.setViewVisibility(R.id.notificationBtnMode, View.VISIBLE);
        }
        if (!prefs.isNightVibrate()) {
            remoteViews.setViewVisibility(R.id.notificationBtnProfile, View.GONE);
        } else {
            extraPadding += 40;
            remoteViews.setViewVisibility(R.id.notificationBtnProfile, View.VISIBLE);
        }
        // isSkipWeekends picks which side of containerCenter gets the button padding: left when
        // true, right otherwise. The top padding always comes from getRepeatCount, read as dp.
        if (prefs.isSkipWeekends()) {
            remoteViews.setViewPadding(R.id.containerCenter, AppUtils.dpToPx(context, extraPadding), AppUtils.dpToPx(context, prefs.getRepeatCount()), 0, 0);
        } else {
            remoteViews.setViewPadding(R.id.containerCenter, 0, AppUtils.dpToPx(context, prefs.getRepeatCount()), AppUtils.dpToPx(context, extraPadding), 0);
        }
        // The status text uses the same media-playing check as the action icon, so icon and label
        // always agree.
        remoteViews.setTextViewText(R.id.textViewNotificationButtonStatus, BaseService.isMediaPlaying() ? "Notify button ON" : "Notify button OFF");
        // When neither flag is set the text color is not touched and keeps whatever the layout
        // defines.
        if (patchNotif) {
            remoteViews.setTextColor(R.id.textViewNotificationButtonStatus, ContextCompat.getColor(context, R.color.white));
        } else if (checkTint) {
            remoteViews.setTextColor(R.id.textViewNotificationButtonStatus, ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * Builds the low-importance notification shown while location is in use. The locationrun flag
     * picks the text: workout running when true, location tracking otherwise. The icon becomes the
     * GPS drawable only when locationrun is false. Tapping the notification opens the launcher
     * activity.
     */
    public Notification buildLocationNotification(Context context, boolean locationrun) {
        // Applies the app's chosen language before any strings are read, so the channel and
        // notification text come out in that language.
        app.util.AppUtils.applyLanguage(context);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_SERVICE_LOCATION, "Location service", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder NotificationBuilder = new NotificationCompat.Builder(context, CHANNEL_SERVICE_LOCATION);
        // The default small icon is set first so the builder still has one if replacing it with
        // the GPS drawable throws.
        NotificationBuilder.setSmallIcon(2131231428);
        if (!locationrun) {
            try {
                NotificationBuilder.setSmallIcon(R.drawable.gps);
            } catch (Exception e) {
            }
        }
        Intent newPackageIntent = AppUtils.newPackageIntent(context, app.util.AppUtils.getLauncherActivityClass(context));
        newPackageIntent.setAction(Intent.ACTION_MAIN);
        newPackageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each notification type has its own request code (10138 here, 10142 for alerts, 26 for
        // the service notice), so their launch PendingIntents do not replace each other.
        PendingIntent pi = PendingIntent.getActivity(context, 10138, newPackageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String name = context.getString(R.string.app_name_short);
        String text = locationrun ? context.getString(R.string.main_bottom_workout_running) : context.getString(R.string.notification_location_tracking);
        NotificationBuilder.setContentTitle(name);
        NotificationBuilder.setContentText(text);
        NotificationBuilder.setContentIntent(pi);
        // PRIORITY_MIN only affects devices below API 26; on newer versions the channel's
        // IMPORTANCE_LOW decides how the notification is shown.
        NotificationBuilder.setPriority(Notification.PRIORITY_MIN);
        return NotificationBuilder.build();
    }

    /**
     * Picks a notification style and returns null only if every path throws. isReminderTrial
     * forces the standard-style notice. On API 29+ with getQuietDelay equal to 1,
     * DefaultNotificationBuilder is tried first. Otherwise, or if that throws,
     * CustomNotificationBuilder is tried. If it fails too, buildServiceNotification is used, and
     * an exception from that reaches the outer catch.
     */
    public Notification build(Context context, BandConnection band, String deviceName) {
        UserPreferences prefs = UserPreferences.getInstance(context);

        try {
            if (prefs != null && prefs.isReminderTrial()) {
                return buildServiceNotification(context, band, deviceName);
            }

            if (Build.VERSION.SDK_INT >= 29 && prefs != null && prefs.getQuietDelay() == 1) {
                try {
                    DefaultNotificationBuilder main = new DefaultNotificationBuilder(this);
                    // The builders return a two-element array: index 0 is the Notification and
                    // index 1 is the RemoteViews inside it. loadProfileImage needs both to patch
                    // the image in later.
                    Object[] result = main.buildNotification(context, band, deviceName);
                    Notification notification = (Notification) result[0];
                    // loadProfileImage returns right away when prefs is null, so the custom path
                    // works even without preferences.
                    loadProfileImage(context, prefs, (RemoteViews) result[1], notification);
                    return notification;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                CustomNotificationBuilder other = new CustomNotificationBuilder(this);
                Object[] result = other.buildNotification(context, band, deviceName);
                Notification notification = (Notification) result[0];
                loadProfileImage(context, prefs, (RemoteViews) result[1], notification);
                return notification;
            } catch (Exception e) {
                e.printStackTrace();
                return buildServiceNotification(context, band, deviceName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the standard-style service notification with up to three action buttons instead of a
     * custom layout. It is also the fallback when the custom builders fail. The channel is
     * recreated first so its importance follows the current isAllowOverride value.
     */
    public final Notification buildServiceNotification(Context context, BandConnection band, String deviceName) {
        Context applicationContext = context;
        app.util.AppUtils.applyLanguage(applicationContext);
        UserPreferences prefs = UserPreferences.getInstance(applicationContext);
        createServiceChannel(applicationContext, prefs);
        // The literal "Service" is the same ID as CHANNEL_SERVICE, which createServiceChannel has
        // just created.
        NotificationCompat.Builder NotificationBuilder = new NotificationCompat.Builder(applicationContext, "Service");
        Intent intent = AppUtils.newPackageIntent(applicationContext, app.util.AppUtils.getLauncherActivityClass(applicationContext));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent activityIntent = PendingIntent.getActivity(applicationContext, 26, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fallback title is picked in order: the app's short name, then mode label index 3
        // when mute mode is 3 and the array has at least four entries, otherwise the display label
        // or band name when a band is connected. A non-empty deviceName argument overrides all of
        // these.
        String device_name = context.getString(R.string.app_name_short);
        if (prefs.getMuteMode() == 3) {
            String[] modes = context.getResources().getStringArray(R.array.switch_mode);
            if (modes.length >= 4) {
                device_name = modes[3];
            }
        } else if (band != null) {
            device_name = prefs.isNightVibrate() ? prefs.getDisplayLabel() : prefs.getBandName();
        }
        // A ring duration of exactly 1 selects the transparent drawable as the small icon; any
        // other value keeps the default icon.
        if (prefs.getRingDuration() == 1) {
            NotificationBuilder.setSmallIcon(R.drawable.trasp);
        } else {
            NotificationBuilder.setSmallIcon(2131231428);
        }
        String body = BaseService.isMediaPlaying() ? "Notify button ON" : "Notify button OFF";
        // These use the same request codes and actions as setupRemoteViews, so the buttons
        // broadcast the same events in both styles.
        PendingIntent pixelAction = PendingIntent.getBroadcast(applicationContext, 24,
                AppUtils.newActionIntent("a13743ed-3bed-4dc0-b8b1-6eba038f4606"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent buttonAction = PendingIntent.getBroadcast(applicationContext, 32,
                AppUtils.newActionIntent("8d055475-0959-4f27-9b1d-3539a2313c63"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent nightAction = PendingIntent.getBroadcast(applicationContext, 53,
                AppUtils.newActionIntent("5e99213c-085d-4359-bc2a-9337d6820748"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Actions are added in profile, action, mode order, using the same preference rules that
        // hide those buttons in the custom layout. If adding one throws, the rest are skipped and
        // the notification is still built.
        try {
            if (prefs.isNightVibrate()) {
                NotificationBuilder.addAction(new NotificationCompat.Action(R.drawable.notif_button_drawable, applicationContext.getString(R.string.switch_profile), nightAction));
            }
            if (!prefs.isLedOnCharge()) {
                NotificationBuilder.addAction(new NotificationCompat.Action(R.drawable.notif_button_drawable, applicationContext.getString(R.string.main_tab_button), buttonAction));
            }
            if (!prefs.isAutoLock()) {
                NotificationBuilder.addAction(new NotificationCompat.Action(R.drawable.notif_button_drawable, prefs.getModeLabel(applicationContext), pixelAction));
            }
        } catch (Exception e) {
        }
        NotificationBuilder.setContentTitle((deviceName == null || deviceName.isEmpty()) ? device_name : deviceName);
        NotificationBuilder.setContentText(body);
        NotificationBuilder.setContentIntent(activityIntent);
        // 0 is the default priority and 1 is public visibility, so the text also shows on the lock
        // screen on versions where the channel does not decide this.
        NotificationBuilder.setPriority(0);
        NotificationBuilder.setVisibility(1);
        Notification notification = NotificationBuilder.build();

        return notification;
    }

    /**
     * Builds a low-importance alert notice on the location channel. The text is the weather-update
     * string unless alertmode is 1, which picks the SOS-message string instead. The GPS icon is
     * always set, and tapping it opens the launcher activity.
     */
    public Notification buildAlertNotification(Context context, int alertmode) {
        app.util.AppUtils.applyLanguage(context);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_SERVICE_LOCATION, "Location service", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder NotificationBuilder = new NotificationCompat.Builder(context, CHANNEL_SERVICE_LOCATION);
        NotificationBuilder.setSmallIcon(2131231428);
        try {
            NotificationBuilder.setSmallIcon(R.drawable.gps);
        } catch (Exception e) {
        }
        Intent intent = AppUtils.newPackageIntent(context, app.util.AppUtils.getLauncherActivityClass(context));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent activityIntent = PendingIntent.getActivity(context, 10142, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String name = context.getString(R.string.app_name_short);
        String body = context.getString(R.string.weather_update);

        // Only the value 1 changes the text; every other alertmode, including 0 and negative
        // values, keeps the weather-update string.
        if (alertmode == 1) {
            body = context.getString(R.string.button_action_send_sos_message);
        }
        NotificationBuilder.setContentTitle(name);
        NotificationBuilder.setContentText(body);
        NotificationBuilder.setContentIntent(activityIntent);
        NotificationBuilder.setPriority(Notification.PRIORITY_MIN);
        return NotificationBuilder.build();
    }

    /**
     * Creates the Service channel, silent and without a badge. With isAllowOverride it gets
     * default importance and shows on the lock screen; otherwise it gets low importance and is
     * hidden there. The system keeps most settings of a channel that already exists, so a later
     * change to the preference may not fully apply to an existing channel. Nothing happens below
     * API 26 or when the NotificationManager is unavailable.
     */
    public void createServiceChannel(Context context, UserPreferences prefs) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_SERVICE, CHANNEL_SERVICE,
                        prefs.isAllowOverride() ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                if (prefs.isAllowOverride()) {
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                } else {
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                }
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Holds a 1x1 color swatch refreshed by updateTintBitmap, or null when tinting is off. It is
     * public shared state on the single instance.
     */
    public Bitmap tintBitmap;

    /**
     * Resets tintBitmap to null first, so turning tinting off (getQuietDelay of 0 or less, or
     * missing prefs) clears any old swatch. When tinting is on, a 1x1 bitmap is filled with the
     * color stored in getCooldownSeconds.
     */
    public void updateTintBitmap(Context context) {
        UserPreferences prefs = UserPreferences.getInstance(context);
        tintBitmap = null;
        if (prefs != null && prefs.getQuietDelay() > 0) {
            tintBitmap = createSolidBitmap(1, 1, prefs.getCooldownSeconds());
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap filled with one color, alpha included. For example, (1, 1,
     * color) gives a single pixel of that color. The rectangle covers 0..width by 0..height, which
     * is the whole bitmap.
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, 0, width, height, paint);
        return bmp;
    }

    /**
     * Asynchronously loads the profile image into the profile button of a custom notification. It
     * only runs when all arguments are present, isNightVibrate is on and a profile label exists.
     * Until the load finishes, the layout keeps whatever profile icon setupRemoteViews set.
     */
    public final void loadProfileImage(final Context context, final UserPreferences prefs, final RemoteViews views, final Notification notification) {
        if (views == null || notification == null || prefs == null || !prefs.isNightVibrate() || !prefs.hasProfileLabel()) {
            return;
        }
        // When the bitmap arrives, Glide's NotificationTarget sets it on the profile button and
        // reposts the notification under ID 15. The update therefore replaces whatever
        // notification is posted with that ID.
        final NotificationTarget target = new NotificationTarget(context, R.id.notificationBtnProfile, views, notification, 15);
        // The device icon serves as both placeholder and error image, so a failed or slow load
        // still shows a sensible icon.
        final RequestOptions options = new RequestOptions().placeholder(DeviceIcons.getIconResource()).error(DeviceIcons.getIconResource());
        // getProfileLabel is used directly as Glide's load source.
        final String profileLabel = prefs.getProfileLabel();
        try {
            // Glide's into() must run on the main thread, so the request is posted to the main
            // looper; build may be called from a background service thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The application context is used so the load is not tied to an activity's
                        // lifecycle and can finish after the caller is gone.
                        Glide.with(context.getApplicationContext())
                            .asBitmap()
                            .load(profileLabel)
                            .apply(options)
                            .into(target);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only on API 29+, when the lowercased manufacturer contains the fixed vendor
     * substring and the lowercased product contains one of four fixed substrings. A null product
     * returns false, and a null manufacturer is treated as empty, which also gives false.
     */
    public static boolean isXiaomiDevice() {
        if (Build.VERSION.SDK_INT >= 29) {
            String product = Build.PRODUCT;
            String manufacturer = Build.MANUFACTURER;
            if (product != null) {
                // toLowerCase uses the default locale, which is enough for these ASCII substring
                // checks.
                product = product.toLowerCase();
                if (manufacturer == null) {
                    manufacturer = "";
                }
                manufacturer = manufacturer.toLowerCase();
                return manufacturer.contains("xiaomi") && 
                (product.contains("daisy") || product.contains("jasmine") || 
                product.contains("tissot") || product.contains("bamboo"));
            }
        }
        return false;
    }

    /**
     * Created eagerly when the class is initialized, so getInstance never returns null even though
     * the field is declared after the methods that use it.
     */
    public static NotificationFactory instance = new NotificationFactory();
}
