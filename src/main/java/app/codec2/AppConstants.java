package app.codec2;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.core.util.Supplier;

import java.util.Collections;
import java.util.List;

/**
 * The app's actions, extras, permission, package names, field names and server URLs in one place.
 * Every server URL is built from one setting, the system property {@link #SERVER_URL_PROPERTY},
 * which defaults to a server on this machine.
 */
public class AppConstants {
    public static final String SERVER_URL_PROPERTY = "com.mc.notify.serverUrl";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    // The app's own permission; senders and receivers inside the app use the same one.
    public static final String PERMISSION = "com.mc.notify.permission.BROADCAST";
    public static final String RECEIVER_PERMISSION = PERMISSION;
    public static final String receiverPermission = PERMISSION;
    public static final String broadcastPermission = PERMISSION;
    public static final String RECEIVER_FLAGS_EX = PERMISSION;

    // Extra naming the sender's package (AppUtils.isForeignIntent reads it).
    public static final String PACKAGE_EXTRA = "com.mc.notify.extra.PACKAGE";
    public static final String PACKAGE_NAME = PACKAGE_EXTRA;
    public static final String EXTRA_INTERNAL = "com.mc.notify.extra.INTERNAL";
    public static final String extraKey = "com.mc.notify.extra.ACTION";

    // Partial preference saves handled by GlobalMainReceiver (the "type" extra selects the part).
    private static final String UPDATE_ACTION = "com.mc.miband.global2SavePreferencesPartial";
    // Registered by BaseService, handled by its ActionReceiver.
    public static final String SERVICE_ACTION = "com.mc.notify.service.SETTINGS";
    public static final String THREAD_RUN_SETTINGS = SERVICE_ACTION;
    private static final String THREAD_RUN_PRO = "com.mc.notify.service.PRO_CHECK";
    private static final String COMMAND_ACTION = "17346cb6-3627-4b28-8a14-0ffbfa1a01e1";
    public static final String SERVICE_STARTED_ACTION = "com.mc.notify.service.STARTED";
    public static final String SETTINGS_ACTION = "com.mc.notify.SHOW_SETTINGS";
    public static final String stateAction = "com.mc.notify.STATE";
    public static final List<String> BROADCAST_ACTIONS = Collections.emptyList();

    // Packages
    public static final String SMS_NATIVE_PACKAGE = "com.mc.notify.sms";
    public static final String SMS_PACKAGE = SMS_NATIVE_PACKAGE;
    public static final String SMS_APP_PACKAGE = SMS_NATIVE_PACKAGE;
    public static final String smsPackage = SMS_NATIVE_PACKAGE;
    public static final String smsNativePackage = SMS_NATIVE_PACKAGE;
    public static final String GENERIC_APP_PACKAGE = "com.mc.notify.generic";
    public static final String GENERIC_PACKAGE = GENERIC_APP_PACKAGE;
    public static final String genericPackage = GENERIC_APP_PACKAGE;
    public static final String EXCLUDED_PACKAGE_NAME = GENERIC_APP_PACKAGE;
    public static final String SPECIAL_PACKAGE = GENERIC_APP_PACKAGE;
    public static final String FIRST_COMPANION_PACKAGE = "com.xiaomi.hm.health";
    public static final String SECOND_COMPANION_PACKAGE = "com.huami.watch.hmwatchmanager";
    public static final String THIRD_COMPANION_PACKAGE = "com.xiaomi.wearable";
    public static final String COMPANION_PACKAGE = FIRST_COMPANION_PACKAGE;
    public static final String OPTIONAL_APP_PACKAGE = "net.dinglisch.android.taskerm";
    public static final String IFTTT_PACKAGE = "com.ifttt.ifttt";

    public static final Supplier<String> MESSENGER_MAIN = () -> "com.whatsapp";
    public static final Supplier<String> MESSENGER_ALT = () -> "com.whatsapp.w4b";
    public static final Supplier<String> MESSENGER_EXTRA = () -> "com.gbwhatsapp";
    public static final Supplier<String> SOCIAL_MAIN = () -> "org.telegram.messenger";
    public static final Supplier<String> SOCIAL_ALT = () -> "org.thunderdog.challegram";
    public static final Supplier<String> SOCIAL_EXTRA = () -> "org.telegram.plus";
    public static final Supplier<String> SOCIAL_OTHER = () -> "org.telegram.messenger.web";
    public static final Supplier<String> VIBER = () -> "com.viber.voip";
    public static final Supplier<String> TYPE_THREE_APP = () -> "com.facebook.orca";
    public static final Supplier<String> TYPE_SIX_APP = () -> "jp.naver.line.android";
    public static final Supplier<String> HIGH_ALERT_APP = () -> "com.google.android.apps.messaging";
    public static final Supplier<String> AUTO_ENABLED_APP = () -> "com.android.mms";
    public static final Supplier<String> TYPE_995_APP = () -> "com.tencent.mm";
    public static final Supplier<String> LABEL_FALLBACK_PACKAGE = () -> "com.google.android.apps.dynamite";
    public static final Supplier<String> MASKED_TEXT_PACKAGE = () -> "com.samsung.android.messaging";
    public static final Supplier<String> CAR_MODE_PACKAGE = () -> "com.google.android.projection.gearhead";
    public static final Supplier<String> ZALO_PACKAGE = () -> "com.zing.zalo";
    public static final Supplier<String> LATEST_WHEN_PACKAGE = () -> "com.google.android.gm";
    public static final Supplier<String> lastAppKey = () -> GENERIC_APP_PACKAGE;
    public static final Supplier<String> proProductId = () -> "pro";

    // Messages
    public static final String LOCKED_FEATURE_MESSAGE = "This feature needs the PRO version";
    public static final String toastMessage = LOCKED_FEATURE_MESSAGE;
    public static final String NOTICE = LOCKED_FEATURE_MESSAGE;
    public static final String checkFailedMessage = "Licence check failed";
    // Shown where a pro-only step is refused
    public static final String DEFAULT_MESSAGE = LOCKED_FEATURE_MESSAGE;
    public static final String defaultMessage = DEFAULT_MESSAGE;
    public static final String statusActive = "active";
    public static final String statusInactive = "inactive";

    // View classes hidden for the free version
    public static final Class<?>[] HIDDEN_VIEW_CLASSES = {CompoundButton.class};

    private static String serverUrl;

    public static void init(Context context) {
        serverUrl = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    public static void initialize(Context context) {
        init(context);
    }

    // Server URLs: all from the one setting, ending with a separator
    public static String getBaseUrl() {
        if (serverUrl == null) init(null);
        return serverUrl;
    }

    public static String getApiBaseUrl() { return getBaseUrl() + "api/"; }
    public static String getApiUrl() { return getApiBaseUrl(); }
    public static String getServiceBaseUrl() { return getApiBaseUrl(); }
    public static String getServerUrl() { return getBaseUrl(); }
    public static String getHelpBaseUrl() { return getBaseUrl(); }
    public static String helpBaseUrl() { return getBaseUrl() + "help/"; }
    public static String getHelpUrl() { return helpBaseUrl(); }
    public static String getWebBaseUrl() { return getBaseUrl(); }
    public static String getTutorialBaseUrl() { return getBaseUrl() + "help/"; }
    public static String getUpdateBaseUrl() { return getBaseUrl(); }
    public static String getDonationBaseUrl() { return getBaseUrl() + "donate.php?c="; }
    public static String getForumUrl() { return getBaseUrl() + "forum/"; }
    public static String getPurchaseUrl() { return getBaseUrl() + "purchase.php"; }
    public static String getSupportedVersion() { return getBaseUrl() + "help/gmaps.php?v="; }
    public static String getSupportEmail() { return "support@localhost"; }
    public static String getUserAgent() { return "com.mc.notify"; }
    public static String getHeaderName() { return "X-App-Version"; }
    public static String getMimeType() { return "message/rfc822"; }
    public static String getSubjectSeparator() { return " - "; }
    public static String getDatabaseName() { return "statistics.db"; }

    // Actions
    public static String getUpdateAction() { return UPDATE_ACTION; }
    public static String getBroadcastAction() { return UPDATE_ACTION; }
    public static String getModeAction() { return UPDATE_ACTION; }
    public static String serviceAction() { return UPDATE_ACTION; }
    public static String getCommandAction() { return COMMAND_ACTION; }
    public static String getThreadRunPro() { return THREAD_RUN_PRO; }
    public static String getRefreshAction() { return "com.mc.notify.REFRESH"; }
    public static String getWidgetAction() { return "com.mc.miband.forceUpdateWidget"; }
    public static String getWidgetUpdateAction() { return getWidgetAction(); }
    public static String widgetRefreshAction() { return "6ac89796-deec-4c45-8cce-0bdbc55e86fe"; }
    public static String getPrefix() { return "com.mc.notify.button"; }
    public static String getTaskerPrefix() { return getPrefix(); }
    public static String getTaskerProfileAction() { return "com.mc.notify.tasker.PROFILE"; }
    public static String getTaskerStartAction() { return "com.mc.notify.tasker.START"; }
    public static String getTaskerStopAction() { return "com.mc.notify.tasker.STOP"; }
    public static String getTaskerBandAction() { return "com.mc.notify.tasker.BAND"; }
    public static String getTaskerToggleAction() { return "com.mc.notify.tasker.TOGGLE"; }
    public static String getTaskerResetModeAction() { return "com.mc.notify.tasker.RESET_MODE"; }
    public static String getTaskerAlternateModeAction() { return "com.mc.notify.tasker.ALTERNATE_MODE"; }
    public static String getTaskerExtraAction() { return "com.mc.notify.tasker.EXTRA"; }

    public static String getExtraCompanionPackage() { return "com.mi.health"; }
    public static String getSmartHomePackage() { return "io.homeassistant.companion.android"; }

    // Purchases
    public static String getBandTypeKey() { return proProductId.get(); }
    public static String getNavigationProductId() { return "navigation"; }
    public static String getCreditsSkuSmall() { return "small"; }
    public static String getCreditsSkuLarge() { return "large"; }

    // UserPreferences field names read and written by reflection
    public static String getPrefKeyType() { return "l101"; }
    public static String getPrefKeyName() { return "l102"; }
    public static String getPrefKeySku() { return "l103"; }
    public static String getPrefKeyCode() { return "l105"; }
    public static String proFileKey() { return "l104"; }
    public static String getFieldName() { return "l101"; }
    public static String getUserInfoKey() { return "l102"; }
    public static String pairingFieldName() { return "l107"; }
    public static String authFieldName() { return "l108"; }
    public static String sessionFieldName() { return "l111"; }

    // View tags and resource name parts of views hidden in the free version
    public static String getHiddenViewKey() { return "hiddenFree"; }
    public static String getHiddenTagKey() { return "hiddenTag"; }
    public static String getHiddenViewFilter() { return getHiddenViewKey(); }
    public static String getHiddenViewTag() { return getHiddenViewKey(); }
    public static String hiddenViewTag() { return getHiddenViewKey(); }
    public static String getHiddenTag() { return getHiddenViewKey(); }
    public static String getRootTag() { return getHiddenViewKey(); }
    public static String getRestrictedTag() { return getHiddenViewKey(); }
    public static String getProBandTag() { return "proBand"; }
    public static String getFreeWarningTag() { return "freeWarning"; }
    public static String getMoreMarker() { return "more"; }
    public static String getCollapseMarker() { return "collapse"; }
}
