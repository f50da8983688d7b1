/*
 * Holds every user setting of the notification app in one object and keeps a process-wide shared
 * copy in the static currentInstance. Loading starts in restorePreferences, which prefers a JSON
 * string kept through ThemePrefs and falls back to the file prefs.json through loadPreferences;
 * both parse with the exclusion-free Gson from createGson. obtain and getInstance trigger that
 * load and hand out a throwaway temporary default when nothing is stored. Saving in
 * savePreferencesAsync first does profile bookkeeping through ProfileHelper, then queues the JSON
 * writes on a single background thread, then broadcasts a Parcel copy of the object. The Parcel
 * constructor and writeToParcel must read and write the fields in the same order, and the
 * quiet-hour checks compare only the hour and minute of the stored Calendar fields.
 */
package com.mc.notify.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.mc.notify.R;
import com.mc.notify.helper.googlemaps.model.NavDirectionIconCustom;

import app.codec2.AppConstants;

import app.notification.NotificationFactory;
import app.tables11.ParcelUtils;
import app.profile.ProfileHelper;
import app.report.ExposedField;
import app.report.Keyed;
import app.report.PreferencesInitializer;
import app.report.SerializedField;
import app.runtime.StringDecoder;
import app.storage.BackupHelper;
import app.storage.Prefs;
import app.reflect5.ThemePrefs;
import app.util2.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keyed is met by getKey, which yields the profile name or, failing that, the band MAC. Three
 * forms coexist: the Gson JSON form that the save and load paths write and read, the Parcel form
 * carried by the save broadcast, and Java serialization through Serializable, which the transient
 * fields below stay out of.
 */
public class UserPreferences implements Keyed, Serializable, Parcelable {
    /**
     * Used as the log tag in obtain and as the prefix of toString.
     */
    public static final String TAG = UserPreferences.class.getSimpleName();
    /**
     * The shared instance read by obtain and getInstance. Assigned by replaceCurrent, setCurrent,
     * loadPreferences, restorePreferences, savePreferencesAsync and the non-temporary Context
     * constructor. The static synchronized loaders lock the class object while
     * savePreferencesAsync and trySave lock the instance, so a load and a save do not exclude each
     * other.
     */
    public static UserPreferences currentInstance = null;
    @SerializedField
    @ExposedField
    @SerializedName("l101")
    @Keep
    public String l101;
    @SerializedField
    @ExposedField
    @SerializedName("l102")
    @Keep
    public String l102;
    @SerializedField
    @ExposedField
    @SerializedName("l103")
    @Keep
    public String l103;
    @SerializedField
    @ExposedField
    @SerializedName("l104")
    @Keep
    public String l104;
    @SerializedField
    @ExposedField
    @SerializedName("l105")
    @Keep
    public int l105;
    @SerializedField
    @ExposedField
    @SerializedName("l106")
    @Keep
    public int l106;
    @SerializedField
    @ExposedField
    @SerializedName("l107")
    @Keep
    public String l107;
    @SerializedField
    @ExposedField
    @SerializedName("l108")
    @Keep
    public String l108;
    @SerializedField
    @ExposedField
    @SerializedName("l111")
    @Keep
    public String l111;
    /**
     * secondaryLabel and primaryLabel are read through getters that replace null with an empty
     * string and store that string back on the field.
     */
    @SerializedField
    @ExposedField
    @SerializedName("l109")
    public String secondaryLabel;
    @ExposedField
    @SerializedField
    @SerializedName("l110")
    public String primaryLabel;
    /**
     * getPairingState returns this field unchanged.
     */
    @SerializedField
    @ExposedField
    @SerializedName("l112")
    @Keep
    public int l112;
    @ExposedField
    @SerializedName("a115")
    @Keep
    public String a115;
    /**
     * Holds the band MAC. getBandMac returns it uppercased or as an empty string when null, and
     * getKey falls back to it when no profile name is set. resetState clears it and copyBandState
     * copies it.
     */
    @ExposedField
    @SerializedName("a114")
    @Keep
    public String a114;
    /**
     * Created only by the Context constructor and read back from the Parcel; no getter here
     * rebuilds it when it is null.
     */
    @SerializedName("a113")
    public CustomNotification miBandNotification;
    @SerializedName("s125")
    private boolean bandAlerts;
    /**
     * Zero means unset: getVibrationCount then returns a default instead of 0 and leaves the field
     * at 0.
     */
    @SerializedName("s137")
    private int vibrationCount;
    @SerializedName("s138")
    private boolean vibrateOnCall;
    @SerializedName("s139")
    private boolean vibrateWhenLocked;
    @SerializedName("s136")
    private boolean silentMode;
    @SerializedName("s127")
    private int snoozeMinutes;
    @SerializedName("s121")
    private int snoozeCount;
    @SerializedName("s122")
    private boolean shakeToDismiss;

    /**
     * Holds 0 to 3. toggleMuteMode flips between 0 and 3, getModeLabel and getModeName turn it
     * into text, and getSwitchMode exposes it under another name.
     */
    @SerializedName("s101")
    private int muteMode;
    @SerializedName("s179")
    private int quietDelay;
    @SerializedName("s180")
    private int cooldownSeconds;
    @SerializedName("s181")
    private boolean bandSupported;
    @SerializedName("s185")
    private boolean nightVibrate;
    @SerializedName("s182")
    private boolean vibrateDuringQuiet;
    @SerializedName("s186")
    private boolean ledOnCharge;
    @SerializedName("s183")
    private boolean autoLock;
    @SerializedName("s129")
    private int ringDuration;
    @SerializedName("s143")
    private int deviceFamily;
    @SerializedName("s144")
    private int repeatCount;
    @SerializedName("s145")
    private boolean skipWeekends;
    @SerializedName("s142")
    private boolean reminderTrial;
    @SerializedName("m110")
    private boolean notifyOnRepeat;
    @SerializedName("s187")
    private boolean allowOverride;
    @SerializedName("s188")
    private boolean autoRetry;
    /**
     * Keyed by an int. The Parcel form writes these entries as a count followed by key and icon
     * pairs.
     */
    @SerializedName("m109")
    public HashMap<Integer, NavDirectionIconCustom> navDirectionIcons;
    /**
     * Maps an app id to that app's own reply list; findQuickReplies matches the keys ignoring
     * case. quickReplyList below is the shared list used when no per-app list applies.
     */
    @SerializedName("b120")
    public HashMap<String, ArrayList<QuickReply>> quickReplies;
    @SerializedName("b118")
    private ArrayList<QuickReply> quickReplyList;
    @SerializedName("nf11")
    public CustomNotification friendNotification;
    @SerializedName("a116")
    public String customLabel;
    @SerializedName("nf12")
    private boolean autoDismiss;
    @SerializedName("b116")
    private boolean notifyOnWake;
    @SerializedName("b119")
    private boolean nightMode;
    @SerializedName("a112")
    public CustomNotification highBatteryNotification;
    @SerializedName("a111")
    public CustomNotification lowBatteryNotification;
    /**
     * When non-empty, profileName replaces the band MAC as the key in getKey and the band name as
     * the label in getDisplayLabel, so setting it changes which stored profile a save is filed
     * under.
     */
    @SerializedName("p11")
    private String profileName;
    @SerializedName("p12")
    private String profileLabel;
    /**
     * The other stored profiles, each a complete UserPreferences that Gson nests inside the JSON.
     * The Parcel form leaves it out, so a parceled copy starts with null profiles and getProfiles
     * creates the list again.
     */
    @SerializedName("p10")
    private ArrayList<UserPreferences> profiles;
    /**
     * Zero means unset; getReminderMinutes replaces it with 3 and stores that.
     */
    @SerializedName("s189")
    private int reminderMinutes;
    /**
     * transient keeps temporary, executor and extras out of both Gson and Java serialization.
     * temporary marks a default from createDefault; savePreferencesAsync and trySave return true
     * for such an object without writing anything.
     */
    public transient boolean temporary = false;
    /**
     * One single-thread executor per object, so background saves of the same object run one after
     * another in call order and a later file write lands after an earlier one. Gson and the Parcel
     * constructor both run field initializers, so every loaded or parceled copy gets an executor
     * of its own.
     */
    public final transient ExecutorService executor = Executors.newSingleThreadExecutor();
    @SerializedName("s160")
    private int volumeLevel;
    /**
     * Created on demand by getReplaceTexts when the JSON lacks it; the Parcel form writes it as a
     * count and key/value pairs.
     */
    @SerializedName("s163")
    private HashMap<String, ReplaceText> replaceTexts;
    @SerializedName("i101")
    private long lastActivityTime;
    @SerializedName("s141")
    private boolean muteNotifications;
    @SerializedName("t101")
    private Timer timer;
    @SerializedName("s140")
    private boolean callEnabled;
    /**
     * activeAddress, previousAddress and olderAddress form a three-slot recent-address list that
     * rotateAddress keeps in order.
     */
    @SerializedName("r101")
    private String activeAddress;
    @SerializedName("r102")
    private String previousAddress;
    @SerializedName("r103")
    private String olderAddress;
    @SerializedName("r104")
    private boolean hasAlarm;
    @SerializedName("s190")
    private boolean hasCalendar;
    @SerializedName("s168")
    private boolean hasTimer;
    @SerializedName("s161")
    private boolean vibrateOnReminder;
    @SerializedName("s162")
    private int batteryStatus;
    @SerializedName("s151")
    private int mode;
    @SerializedName("s165")
    private String pairingCode;
    /**
     * The JSON key is the bare string "100", unlike the prefixed keys used elsewhere. A new field
     * needs a key not already taken, because Gson refuses a class that declares two fields with
     * the same serialized name.
     */
    @SerializedName("100")
    private int pairingTimeout;
    @SerializedName("s164")
    private boolean syncPending;
    @SerializedName("i102")
    private String displayText;
    @SerializedName("s191")
    private boolean autoDeleteOld;

    @SerializedName("s134")
    public boolean vibrateOnNotify;
    @SerializedName("s108")
    private boolean bandLock;
    @SerializedName("s103")
    private boolean flashOn;
    @SerializedName("s105")
    private boolean showBandIcon;
    @SerializedName("s106")
    private boolean showCallerId;
    @SerializedName("s123")
    private boolean bandVibrate;
    @SerializedName("b102")
    private boolean vibrationOn;
    @SerializedName("s124")
    private boolean bandDisplayText;
    @SerializedName("m107")
    private boolean extraFlag;
    @SerializedName("s149")
    private boolean notifyAllDay;
    @SerializedName("s107")
    private boolean notifyOnTap;
    @SerializedName("s153")
    private boolean bluetoothOnly;
    @SerializedName("m105")
    private String ledPattern;
    @SerializedName("s109")
    private boolean dailyReminder;
    @SerializedName("s110")
    private boolean weekendEnabled;
    @SerializedName("s169")
    private boolean quietEnabled;
    @SerializedName("s130")
    private boolean repeatNotifications;
    /**
     * The window isInSleepWindow always tests; the Context constructor defaults it to 23:00 to
     * 09:00, which spans midnight.
     */
    @SerializedName("s113")
    public Calendar weekdayQuietStart;
    @SerializedName("s114")
    public Calendar weekdayQuietEnd;
    @SerializedName("s176")
    private boolean ledFlash;
    @SerializedName("s156")
    private boolean sleepMode;
    @SerializedName("s104")
    private boolean leftHanded;
    @SerializedName("s135")
    private boolean notificationsMuted;
    @SerializedName("s133")
    private boolean showPreview;
    @SerializedName("b103")
    private boolean autoReply;
    @SerializedName("s126")
    private boolean autoStart;
    @SerializedName("b131")
    private List<ButtonSetting> buttonSettings;
    @SerializedName("a108")
    public Application genericApplication;
    /**
     * quietStart and quietEnd form the window isInQuietHours always tests, 22:00 to 08:00 by
     * default. quietStartAlt and quietEndAlt form a second window, 18:00 to 19:00, tested only
     * when quietHoursEnabled is set.
     */
    @SerializedName("s111")
    public Calendar quietStart;
    @SerializedName("s117")
    public Calendar quietStartAlt;
    @SerializedName("s112")
    public Calendar quietEnd;
    @SerializedName("s118")
    public Calendar quietEndAlt;
    /**
     * The weekend window, 19:00 to 20:00 by default, is tested by isInSleepWindow only when
     * weekendQuietEnabled is set. getWeekendStart and getWeekendEnd fill in those defaults when
     * the JSON lacks them.
     */
    @SerializedName("s119")
    public Calendar weekendStart;
    @SerializedName("s120")
    public Calendar weekendEnd;
    @SerializedName("s115")
    private boolean quietHoursEnabled;
    @SerializedName("s116")
    private boolean weekendQuietEnabled;
    @SerializedName("s154")
    private boolean dndEnabled;
    @SerializedName("s170")
    private boolean mirrorNotifications;
    @SerializedName("s159")
    private boolean smsMuted;
    @SerializedName("s172")
    private boolean wakeLock;
    @SerializedName("s157")
    private boolean showIcons;
    @SerializedName("s158")
    private boolean callsMuted;
    @SerializedName("s155")
    private boolean alarmMuted;
    @SerializedName("s167")
    private boolean mediaMuted;
    @SerializedName("s152")
    private boolean alternateSchedule;
    @SerializedName("s166")
    private boolean splitScreen;
    @SerializedName("s128")
    private boolean enabled;
    /**
     * Zero means unset; getPollInterval replaces it with 500 and stores that.
     * getNavigationDistanceThreshold returns the same value.
     */
    @SerializedName("m108")
    private int pollInterval;
    /**
     * notifyOnConnect, notifyOnDisconnect and batteryAlert double as navigation settings:
     * isMuteWhileNavigating, isNavigationEnabled and isNavigationManeuverUpdates read these same
     * fields, so changing either setting of a pair changes the other.
     */
    @SerializedName("m102")
    private boolean notifyOnConnect;
    @SerializedName("m101")
    private boolean notifyOnDisconnect;
    @SerializedName("m103")
    private boolean batteryAlert;
    @SerializedName("m106")
    private boolean showNotificationCount;
    @SerializedName("m104")
    private String hapticPattern;
    @SerializedName("m111")
    private int sleepTimeout;
    @SerializedName("a107")
    public Application smsApplication;
    /**
     * applications maps a package name to one Application. customApplications maps a package name
     * to an ordered list that moveCustomUp and moveCustomDown reorder. removeApplication removes a
     * package from both.
     */
    @SerializedName("a103")
    public HashMap<String, Application> applications;
    @SerializedName("a109")
    public ApplicationCallIncoming callIncoming;
    @SerializedName("a110")
    public ApplicationCallMissed callMissed;
    @SerializedName("a106")
    public HashMap<String, Reminder> reminders;
    @SerializedName("a104")
    public HashMap<String, List<ApplicationCustom>> customApplications;
    @SerializedName("a105")
    public HashMap<String, ApplicationCallCustom> callCustoms;
    /**
     * Set to the app's own version code by the Context constructor and again on every
     * savePreferencesAsync call, so the stored JSON records the version that last saved it.
     */
    @SerializedName("a101")
    @Keep
    public int a101;
    /**
     * With customWakeTime false this is a one-off moment that getNextWakeTime returns as is; with
     * it true only its hour and minute are used, combined with the enabled weekdays.
     */
    @SerializedName("w102")
    public Calendar wakeUpTime;
    @SerializedName("w103")
    private String vibrationPattern;
    @SerializedName("a102")
    private int brightnessLevel;
    /**
     * Runtime-only map: storeExtra files an object under a new random UUID and getExtra looks it
     * up. Neither the JSON nor the Parcel form carries it, so a Gson-loaded copy starts empty and
     * a parceled copy starts null; both accessors create the map when it is null.
     */
    public transient HashMap<String, Object> extras;
    // Settings the service, the screens and the licence login read
    @SerializedName("up201")
    private boolean serviceNotificationEnabled = true;
    @SerializedName("up202")
    private boolean foregroundServiceEnabled = true;
    @SerializedName("up203")
    private boolean resendOnConnect;
    /**
     * Field initializers such as this 5 and the true defaults above stay in effect whenever the
     * stored JSON lacks the key, because Gson builds the object through the no-argument
     * constructor before it fills in fields.
     */
    @SerializedName("up204")
    private int resendDelay = 5;
    @SerializedName("up205")
    private boolean taskerEnabled;
    @SerializedName("up206")
    private String taskerKey = "";
    @SerializedName("up207")
    private boolean shortVibrationAllowed;
    @SerializedName("up208")
    private int phoneNotificationMode;
    @SerializedName("up209")
    private int notificationIdMode;
    @SerializedName("up210")
    private boolean notifyWhenDisconnected;
    @SerializedName("up211")
    private boolean notifyTagsDisabled;
    @SerializedName("up213")
    private boolean navigationDisabledInCar;
    @SerializedName("up215")
    private boolean navigationIntervalRequired;
    @SerializedName("up216")
    private int navigationInterval;
    @SerializedName("up219")
    private boolean screenOnEnabled;
    @SerializedName("up220")
    private boolean syncRemoval;
    @SerializedName("up221")
    private boolean replyEnabled = true;
    @SerializedName("up222")
    private boolean wakeUpRepeat;
    @SerializedName("up223")
    private boolean zenModeAppEnabled;
    @SerializedName("up224")
    private int zenModeThreshold;
    @SerializedName("up225")
    private boolean ignoreSilenceMode;
    @SerializedName("up226")
    private boolean miuiHelpShown;
    @SerializedName("up227")
    private boolean batteryWarningShown;
    @SerializedName("up228")
    private boolean profilesHeaderHidden;
    @SerializedName("up229")
    private boolean notificationSetupRequested;
    @SerializedName("up230")
    private boolean autoEnableBluetooth;
    @SerializedName("up231")
    private int launcherIconMode;
    @SerializedName("up232")
    private String customIconUrl = "";
    @SerializedName("up233")
    private String deviceKey = "";
    @SerializedName("up234")
    private String uniqueId = "";
    @SerializedName("up235")
    private int aiCredits;
    @SerializedName("up236")
    private int accountType;
    @SerializedName("up237")
    private String accountUsername = "";
    @SerializedName("up238")
    private String accountPassword = "";
    @SerializedName("up239")
    private String userId = "";
    @SerializedName("up240")
    private String userName = "";
    /**
     * The Context constructor sets this to 30; a Gson-loaded object keeps 0 when the key is
     * missing, because the no-argument constructor does not set it.
     */
    @SerializedName("s131")
    public int timeoutSeconds;
    @SerializedName("s174")
    private boolean dimScreen;
    @SerializedName("s171")
    private boolean vibrateOnMute;
    @SerializedName("s177")
    private boolean alwaysOn;
    @SerializedName("s175")
    private boolean playSound;
    @SerializedName("s178")
    private int notificationPriority;
    @SerializedName("s102")
    private boolean scheduleEnabled;
    /**
     * Chooses between the two branches of getNextWakeTime and turns off the two-minute expiry in
     * isWakeUpActiveAt.
     */
    @SerializedName("w105")
    private boolean customWakeTime;
    @SerializedName("w110")
    private boolean fridayEnabled;
    @SerializedName("w106")
    private boolean mondayEnabled;
    @SerializedName("w111")
    private boolean saturdayEnabled;
    @SerializedName("w112")
    private boolean sundayEnabled;
    @SerializedName("w109")
    private boolean thursdayEnabled;
    @SerializedName("w107")
    private boolean tuesdayEnabled;
    @SerializedName("w108")
    private boolean wednesdayEnabled;
    @SerializedName("w114")
    private String smsFilter;
    /**
     * getNextWakeTime returns 0 while this is false. isWakeUpActiveAt may clear it, and
     * setWakeUpActiveState resets lastNotifyTime when it actually changes.
     */
    @SerializedName("w101")
    private boolean wakeUpActive;
    @SerializedName("w104")
    private int wakeRetryCount;
    @SerializedName("w113")
    private boolean weekdaysOnly;
    @SerializedName("w115")
    private long lastNotifyTime;
    @SerializedName("q101")
    private int retryCount;
    @SerializedName("q102")
    private String reminderDescription;
    @SerializedName("q103")
    private String reminderCategory;

    /**
     * The constructor Gson uses, so the maps it creates and the values it sets (enabled true, the
     * vibration pattern) remain wherever the JSON has no matching key. smsApplication,
     * callIncoming, callMissed and the Calendar windows stay null here; createDefault without a
     * Context returns such an object.
     */
    public UserPreferences() {
        applications = new HashMap<>();
        customApplications = new HashMap<>();
        callCustoms = new HashMap<>();
        reminders = new HashMap<>();
        a114 = "";
        alternateSchedule = false;
        replaceTexts = new HashMap<>();
        vibrationPattern = "300,600,300,600,300";
        quickReplies = new HashMap<>();
        temporary = false;
        extras = new HashMap<>();
        enabled = true;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so inserting or moving a
     * read without the matching write shifts every later value. Each map arrives as a count
     * followed by that many entries, and a count of 0 gives an empty map, so a map that was null
     * on the writing side comes back empty. profiles, extras, orderId and purchaseToken are not in
     * the stream and stay null.
     */
    public UserPreferences(Parcel in) {
        temporary = false;
        // Booleans travel as one byte each; any nonzero byte reads back as true.
        callEnabled = in.readByte() != 0;
        vibrationCount = in.readInt();
        vibrateOnCall = in.readByte() != 0;
        vibrateWhenLocked = in.readByte() != 0;
        silentMode = in.readByte() != 0;
        a101 = in.readInt();
        a114 = in.readString();
        a115 = in.readString();
        quietHoursEnabled = in.readByte() != 0;
        // ParcelUtils reads a Calendar in whatever form ParcelUtils.writeCalendar wrote it, at the
        // same position.
        quietStartAlt = ParcelUtils.readCalendar(in);
        quietEndAlt = ParcelUtils.readCalendar(in);
        weekendStart = ParcelUtils.readCalendar(in);
        weekendEnd = ParcelUtils.readCalendar(in);
        weekendQuietEnabled = in.readByte() != 0;
        bluetoothOnly = in.readByte() != 0;
        callIncoming = in.readParcelable(ApplicationCallIncoming.class.getClassLoader());
        callMissed = in.readParcelable(ApplicationCallMissed.class.getClassLoader());
        genericApplication = in.readParcelable(Application.class.getClassLoader());
        smsApplication = in.readParcelable(Application.class.getClassLoader());
        dndEnabled = in.readByte() != 0;
        repeatNotifications = in.readByte() != 0;
        timeoutSeconds = in.readInt();
        autoReply = in.readByte() != 0;
        vibrationOn = in.readByte() != 0;
        // Pairs with writeTypedList on the writing side, so each item is rebuilt through
        // ButtonSetting.CREATOR.
        buttonSettings = in.createTypedArrayList(ButtonSetting.CREATOR);
        notifyOnWake = in.readByte() != 0;
        nightMode = in.readByte() != 0;
        volumeLevel = in.readInt();
        muteNotifications = in.readByte() != 0;
        flashOn = in.readByte() != 0;
        autoStart = in.readByte() != 0;
        notifyAllDay = in.readByte() != 0;
        autoDismiss = in.readByte() != 0;
        showPreview = in.readByte() != 0;
        ledFlash = in.readByte() != 0;
        quietEnabled = in.readByte() != 0;
        dimScreen = in.readByte() != 0;
        vibrateOnMute = in.readByte() != 0;
        alwaysOn = in.readByte() != 0;
        mirrorNotifications = in.readByte() != 0;
        wakeLock = in.readByte() != 0;
        playSound = in.readByte() != 0;
        showIcons = in.readByte() != 0;
        splitScreen = in.readByte() != 0;
        enabled = in.readByte() != 0;
        extraFlag = in.readByte() != 0;
        // size is reused as the entry count for each map that follows. For example, two icons
        // arrive as 2, key, icon, key, icon, and the loop reads exactly that many pairs.
        int size = in.readInt();
        navDirectionIcons = new HashMap<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Integer key = in.readInt();
                NavDirectionIconCustom value = in.readParcelable(NavDirectionIconCustom.class.getClassLoader());
                navDirectionIcons.put(key, value);
            }
        }
        notifyOnConnect = in.readByte() != 0;
        notifyOnDisconnect = in.readByte() != 0;
        batteryAlert = in.readByte() != 0;
        showNotificationCount = in.readByte() != 0;
        pollInterval = in.readInt();
        ledPattern = in.readString();
        hapticPattern = in.readString();
        notifyOnRepeat = in.readByte() != 0;
        sleepTimeout = in.readInt();
        notifyOnTap = in.readByte() != 0;
        showBandIcon = in.readByte() != 0;
        showCallerId = in.readByte() != 0;
        bandVibrate = in.readByte() != 0;
        bandAlerts = in.readByte() != 0;
        bandDisplayText = in.readByte() != 0;
        displayText = in.readString();
        l101 = in.readString();
        l102 = in.readString();
        l103 = in.readString();
        l104 = in.readString();
        l105 = in.readInt();
        l106 = in.readInt();
        l107 = in.readString();
        l108 = in.readString();
        l111 = in.readString();
        l112 = in.readInt();
        primaryLabel = in.readString();
        secondaryLabel = in.readString();
        batteryStatus = in.readInt();
        mode = in.readInt();
        size = in.readInt();
        // Each entry is a package key, then a list length, then that many ApplicationCustom items,
        // matching the nested loop in writeToParcel.
        customApplications = new HashMap<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                int listSize = in.readInt();
                List<ApplicationCustom> list = new ArrayList<>(listSize);
                for (int j = 0; j < listSize; j++) {
                    list.add(in.readParcelable(ApplicationCustom.class.getClassLoader()));
                }
                customApplications.put(key, list);
            }
        }
        size = in.readInt();
        applications = new HashMap<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                Application value = in.readParcelable(Application.class.getClassLoader());
                applications.put(key, value);
            }
        }
        size = in.readInt();
        callCustoms = new HashMap<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                ApplicationCallCustom value = in.readParcelable(ApplicationCallCustom.class.getClassLoader());
                callCustoms.put(key, value);
            }
        }
        size = in.readInt();
        reminders = new HashMap<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                Reminder value = in.readParcelable(Reminder.class.getClassLoader());
                reminders.put(key, value);
            }
        }
        miBandNotification = in.readParcelable(CustomNotification.class.getClassLoader());
        muteMode = in.readInt();
        quietDelay = in.readInt();
        cooldownSeconds = in.readInt();
        bandSupported = in.readByte() != 0;
        nightVibrate = in.readByte() != 0;
        vibrateDuringQuiet = in.readByte() != 0;
        ledOnCharge = in.readByte() != 0;
        autoLock = in.readByte() != 0;
        ringDuration = in.readInt();
        deviceFamily = in.readInt();
        repeatCount = in.readInt();
        skipWeekends = in.readByte() != 0;
        reminderTrial = in.readByte() != 0;
        allowOverride = in.readByte() != 0;
        notificationPriority = in.readInt();
        size = in.readInt();
        replaceTexts = new HashMap<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                ReplaceText value = in.readParcelable(ReplaceText.class.getClassLoader());
                replaceTexts.put(key, value);
            }
        }
        vibrateOnReminder = in.readByte() != 0;
        pairingTimeout = in.readInt();
        autoRetry = in.readByte() != 0;
        friendNotification = in.readParcelable(CustomNotification.class.getClassLoader());
        customLabel = in.readString();
        highBatteryNotification = in.readParcelable(CustomNotification.class.getClassLoader());
        lowBatteryNotification = in.readParcelable(CustomNotification.class.getClassLoader());
        profileLabel = in.readString();
        profileName = in.readString();
        retryCount = in.readInt();
        reminderCategory = in.readString();
        reminderDescription = in.readString();
        // readList fills a list the caller supplies, so the empty list is created first; it pairs
        // with writeList on the writing side.
        quickReplyList = new ArrayList<>();
        in.readList(quickReplyList, QuickReply.class.getClassLoader());
        // Each per-app reply list is a key followed by a list written by writeList, read back into
        // a new ArrayList.
        size = in.readInt();
        quickReplies = new HashMap<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                ArrayList<QuickReply> list = new ArrayList<>();
                in.readList(list, QuickReply.class.getClassLoader());
                quickReplies.put(key, list);
            }
        }
        scheduleEnabled = in.readByte() != 0;
        activeAddress = in.readString();
        previousAddress = in.readString();
        olderAddress = in.readString();
        hasAlarm = in.readByte() != 0;
        hasCalendar = in.readByte() != 0;
        hasTimer = in.readByte() != 0;
        reminderMinutes = in.readInt();
        leftHanded = in.readByte() != 0;
        vibrateOnNotify = in.readByte() != 0;
        bandLock = in.readByte() != 0;
        quietStart = ParcelUtils.readCalendar(in);
        quietEnd = ParcelUtils.readCalendar(in);
        weekdayQuietStart = ParcelUtils.readCalendar(in);
        weekdayQuietEnd = ParcelUtils.readCalendar(in);
        dailyReminder = in.readByte() != 0;
        weekendEnabled = in.readByte() != 0;
        syncPending = in.readByte() != 0;
        pairingCode = in.readString();
        timer = in.readParcelable(Timer.class.getClassLoader());
        lastActivityTime = in.readLong();
        notificationsMuted = in.readByte() != 0;
        callsMuted = in.readByte() != 0;
        smsMuted = in.readByte() != 0;
        mediaMuted = in.readByte() != 0;
        alternateSchedule = in.readByte() != 0;
        alarmMuted = in.readByte() != 0;
        sleepMode = in.readByte() != 0;
        brightnessLevel = in.readInt();
        vibrationPattern = in.readString();
        wakeUpActive = in.readByte() != 0;
        lastNotifyTime = in.readLong();
        customWakeTime = in.readByte() != 0;
        fridayEnabled = in.readByte() != 0;
        mondayEnabled = in.readByte() != 0;
        saturdayEnabled = in.readByte() != 0;
        sundayEnabled = in.readByte() != 0;
        thursdayEnabled = in.readByte() != 0;
        tuesdayEnabled = in.readByte() != 0;
        wednesdayEnabled = in.readByte() != 0;
        weekdaysOnly = in.readByte() != 0;
        smsFilter = in.readString();
        wakeRetryCount = in.readInt();
        wakeUpTime = ParcelUtils.readCalendar(in);
        snoozeMinutes = in.readInt();
        snoozeCount = in.readInt();
        shakeToDismiss = in.readByte() != 0;
        autoDeleteOld = in.readByte() != 0;
        // The up2xx settings come last in both directions; a field added here needs a write at the
        // same position in writeToParcel.
        serviceNotificationEnabled = in.readByte() != 0;
        foregroundServiceEnabled = in.readByte() != 0;
        resendOnConnect = in.readByte() != 0;
        resendDelay = in.readInt();
        taskerEnabled = in.readByte() != 0;
        taskerKey = in.readString();
        shortVibrationAllowed = in.readByte() != 0;
        phoneNotificationMode = in.readInt();
        notificationIdMode = in.readInt();
        notifyWhenDisconnected = in.readByte() != 0;
        notifyTagsDisabled = in.readByte() != 0;
        navigationDisabledInCar = in.readByte() != 0;
        navigationIntervalRequired = in.readByte() != 0;
        navigationInterval = in.readInt();
        screenOnEnabled = in.readByte() != 0;
        syncRemoval = in.readByte() != 0;
        replyEnabled = in.readByte() != 0;
        wakeUpRepeat = in.readByte() != 0;
        zenModeAppEnabled = in.readByte() != 0;
        zenModeThreshold = in.readInt();
        ignoreSilenceMode = in.readByte() != 0;
        miuiHelpShown = in.readByte() != 0;
        batteryWarningShown = in.readByte() != 0;
        profilesHeaderHidden = in.readByte() != 0;
        notificationSetupRequested = in.readByte() != 0;
        autoEnableBluetooth = in.readByte() != 0;
        launcherIconMode = in.readInt();
        customIconUrl = in.readString();
        deviceKey = in.readString();
        uniqueId = in.readString();
        aiCredits = in.readInt();
        accountType = in.readInt();
        accountUsername = in.readString();
        accountPassword = in.readString();
        userId = in.readString();
        userName = in.readString();
    }

    /**
     * Same as setCurrent but returns its argument so a call can be chained.
     */
    public static UserPreferences replaceCurrent(UserPreferences instance) {
        currentInstance = instance;
        return instance;
    }

    /**
     * Replaces the shared instance; passing null makes the next obtain call load from storage
     * again.
     */
    public static void setCurrent(UserPreferences instance) {
        currentInstance = instance;
    }

    /**
     * Loads stored settings only while no shared instance exists and a Context is given; a load
     * failure is logged and treated like missing data. With allowNull false the caller never gets
     * null: a temporary default from createDefault comes back instead, and since that default is
     * not stored in currentInstance, each such call builds a new one until a load or save sets it.
     */
    public static UserPreferences obtain(Context ctx, boolean allowNull) {
        if (currentInstance == null && ctx != null) {
            try {
                restorePreferences(ctx);
            } catch (Exception e) {
                AppUtils.logError(ctx, TAG, e.getMessage(), e);
            }
        }
        if (currentInstance == null && !allowNull) {
            new StringBuilder().append("getInstance() = buildNull ").append(AppUtils.getCallerStackTrace());
            return createDefault(ctx);
        }
        return currentInstance;
    }

    /**
     * Never returns null, but the result may be a temporary default whose saves do nothing.
     */
    public static UserPreferences getInstance(Context ctx) {
        return obtain(ctx, false);
    }

    public static Gson createGson() {
        return new GsonBuilder().create();
    }

    /**
     * The strategy is registered for serialization only, so toJson leaves out the marked fields
     * while fromJson with this Gson still reads them.
     */
    public static Gson createLocalGson() {
        // skips fields marked with @SerializedField
        return new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(SerializedField.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    /**
     * The strategy is registered for deserialization only, so fromJson leaves the marked fields at
     * what the no-argument constructor gave them while toJson still writes them. getWelcomeGson
     * returns a Gson built here.
     */
    public static Gson createSyncGson() {
        // skips fields marked with @ExposedField
        return new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(ExposedField.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    /**
     * With a Context the full default constructor runs in temporary mode, so it neither becomes
     * currentInstance nor gains sample reminders; temporary is then set so saves are skipped.
     * Without a Context the bare constructor is used and the Context-dependent fields stay null.
     */
    public static UserPreferences createDefault(Context context) {
        UserPreferences prefs = (context == null) ? new UserPreferences() : new UserPreferences(context, true);
        prefs.temporary = true;
        return prefs;
    }

    /**
     * Reloads from storage on every call, ignores any error and returns currentInstance, which is
     * null when nothing was ever stored or set.
     */
    public static synchronized UserPreferences loadOrDefault(Context context) {
        try {
            restorePreferences(context);
        } catch (Exception ignored) {
        }
        return currentInstance;
    }

    /**
     * Parses a whole JSON stream with the plain Gson. A parsed object gets initDefaults plus the
     * default call names and SMS label before it becomes currentInstance; a null parse result also
     * replaces currentInstance with null. A missing file is ignored and other errors are reported,
     * and in both cases currentInstance keeps its old value. The finally block closes the stream
     * whatever happened.
     */
    public static synchronized UserPreferences loadPreferences(Context ctx, InputStream inputStream) {
        try {
            JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(inputStream)));
            Gson gson = createGson();
            UserPreferences preferences = gson.fromJson(reader, UserPreferences.class);
            reader.close();
            inputStream.close();
            if (preferences != null) {
                PreferencesInitializer.initDefaults(preferences, ctx);
                // These calls need callIncoming, callMissed and smsApplication to be non-null
                // after parsing and initDefaults; a NullPointerException here lands in the generic
                // catch and is reported.
                preferences.callIncoming.setDefaultName(ctx);
                preferences.callMissed.setDefaultName(ctx);
                preferences.smsApplication.setLabel(ctx.getString(R.string.app_sms_native));
            }
            currentInstance = preferences;
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            AppUtils.reportException(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
        return currentInstance;
    }

    /**
     * Prefers the JSON string kept through ThemePrefs and reads prefs.json only when that string
     * is null or empty or when parsing or the follow-up setup throws. When neither source exists,
     * currentInstance is left as it was.
     */
    public static synchronized void restorePreferences(Context ctx) {
        boolean loadFileOnFail = false;
        String data = ThemePrefs.getPreferencesData(ctx);
        if (data != null && !data.isEmpty()) {
            try {
                System.currentTimeMillis();
                UserPreferences loaded = createGson().fromJson(data, UserPreferences.class);
                if (loaded != null) {
                    loadFileOnFail = false;
                    PreferencesInitializer.initDefaults(loaded, ctx);
                } else {
                    // A null parse result is turned into an exception so it takes the same file
                    // fallback as malformed JSON.
                    throw new Exception("INSTANCE null");
                }
                // A NullPointerException from any of these three calls is caught below and also
                // leads to the file fallback, so a JSON string lacking these objects is replaced
                // by the file contents.
                loaded.callIncoming.setDefaultName(ctx);
                loaded.callMissed.setDefaultName(ctx);
                loaded.smsApplication.setLabel(ctx.getString(R.string.app_sms_native));
                currentInstance = loaded;
            } catch (Exception e) {
                loadFileOnFail = true;
            }
        } else {
            loadFileOnFail = true;
        }
        if (loadFileOnFail) {
            // The existence check goes through BackupHelper.childFile; opening tries openFileInput
            // first and a direct FileInputStream on that File second.
            File file = BackupHelper.childFile(ctx.getFilesDir(), "prefs.json");
            if (file.exists()) {
                FileInputStream stream = null;
                try {
                    stream = ctx.openFileInput("prefs.json");
                } catch (Exception e) {
                }
                if (stream == null) {
                    try {
                        stream = new FileInputStream(file);
                    } catch (Exception e2) {
                        AppUtils.reportException(e2);
                    }
                }
                // If both opening routes failed, stream is null and loadPreferences ends in its
                // error path, which reports the exception and leaves currentInstance as it was.
                loadPreferences(ctx, stream);
            }
        }
    }

    /**
     * Seeds six disabled sample reminders, and only when the reminder map is empty, each under a
     * new random UUID key. One GregorianCalendar is reused and only the fields set are changed, so
     * every time is on today's date and unset fields carry over: the first reminder's end keeps
     * minute 30 from its start, giving a window of 09:30 to 18:30.
     */
    public static void addDefaultReminders(UserPreferences prefs, Context context) {
        if (prefs == null) {
            return;
        }
        if (prefs.getReminders().size() == 0) {
            Reminder reminder;
            GregorianCalendar cal = new GregorianCalendar();
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 30);
            cal.set(Calendar.SECOND, 0);
            reminder = new Reminder("com.mc.notify", context.getString(R.string.reminder_default_drink_water));
            reminder.setDisabled(true);
            // 60 * 60 = 3600 seconds between repeats inside the start and end window; the two walk
            // reminders and the weekend wake-ups pass 0.
            reminder.setIntervalSeconds(60 * 60);
            reminder.setStartTime(cal.getTimeInMillis());
            cal.set(Calendar.HOUR_OF_DAY, 18);
            reminder.setEndTime(cal.getTimeInMillis());
            reminder.setRepeatMonday(true);
            reminder.setRepeatTuesday(true);
            reminder.setRepeatWednesday(true);
            reminder.setRepeatThursday(true);
            reminder.setRepeatFriday(true);
            reminder.setType(3);
            reminder.setUseCustomText(true);
            reminder.setTitleText(context.getString(R.string.reminder_default_drink_water));
            prefs.getReminders().put(UUID.randomUUID().toString(), reminder);
            cal.set(Calendar.HOUR_OF_DAY, 10);
            cal.set(Calendar.MINUTE, 30);
            cal.set(Calendar.SECOND, 0);
            reminder = new Reminder("com.mc.notify", context.getString(R.string.reminder_default_morning_walk));
            reminder.setDisabled(true);
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(cal.getTimeInMillis());
            reminder.setRepeatMonday(true);
            reminder.setRepeatTuesday(true);
            reminder.setRepeatWednesday(true);
            reminder.setRepeatThursday(true);
            reminder.setRepeatFriday(true);
            reminder.setType(3);
            reminder.setUseCustomText(true);
            reminder.setTitleText(context.getString(R.string.reminder_default_morning_walk));
            prefs.getReminders().put(UUID.randomUUID().toString(), reminder);
            cal.set(Calendar.HOUR_OF_DAY, 16);
            cal.set(Calendar.MINUTE, 30);
            cal.set(Calendar.SECOND, 0);
            reminder = new Reminder("com.mc.notify", context.getString(R.string.reminder_default_afternoon_walk));
            reminder.setDisabled(true);
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(cal.getTimeInMillis());
            reminder.setRepeatMonday(true);
            reminder.setRepeatTuesday(true);
            reminder.setRepeatWednesday(true);
            reminder.setRepeatThursday(true);
            reminder.setRepeatFriday(true);
            reminder.setType(3);
            reminder.setUseCustomText(true);
            reminder.setTitleText(context.getString(R.string.reminder_default_afternoon_walk));
            prefs.getReminders().put(UUID.randomUUID().toString(), reminder);
            // This hourly reminder gets a start time but no end time.
            cal.set(Calendar.HOUR_OF_DAY, 10);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            reminder = new Reminder("com.mc.notify", context.getString(R.string.reminder_default_get_away_pc));
            reminder.setDisabled(true);
            reminder.setIntervalSeconds(60 * 60);
            reminder.setStartTime(cal.getTimeInMillis());
            reminder.setRepeatMonday(true);
            reminder.setRepeatTuesday(true);
            reminder.setRepeatWednesday(true);
            reminder.setRepeatThursday(true);
            reminder.setRepeatFriday(true);
            reminder.setType(3);
            reminder.setUseCustomText(true);
            reminder.setTitleText(context.getString(R.string.reminder_default_get_away_pc));
            prefs.getReminders().put(UUID.randomUUID().toString(), reminder);
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // The two weekend wake-ups repeat on a single day each and use a custom vibration
            // pattern with a repeat count of 10, unlike the four weekday samples.
            reminder = new Reminder("com.mc.notify", context.getString(R.string.reminder_default_saturday_wakeup));
            reminder.setDisabled(true);
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(cal.getTimeInMillis());
            reminder.setType(3);
            reminder.setRepeatSaturday(true);
            reminder.setVibrationPattern("200,500,200,1000,200,1000");
            reminder.setUseCustomVibration(true);
            reminder.setRepeatCount(10);
            reminder.setVibrateRepeat(true);
            reminder.setUseCustomText(true);
            reminder.setTitleText(context.getString(R.string.reminder_default_saturday_wakeup));
            prefs.getReminders().put(UUID.randomUUID().toString(), reminder);
            cal.set(Calendar.HOUR_OF_DAY, 10);
            cal.set(Calendar.MINUTE, 30);
            cal.set(Calendar.SECOND, 0);
            reminder = new Reminder("com.mc.notify", context.getString(R.string.reminder_default_sunday_wakeup));
            reminder.setDisabled(true);
            reminder.setIntervalSeconds(0);
            reminder.setStartTime(cal.getTimeInMillis());
            reminder.setRepeatSunday(true);
            reminder.setType(3);
            reminder.setVibrationPattern("200,500,200,1000,200,1000");
            reminder.setUseCustomVibration(true);
            reminder.setRepeatCount(10);
            reminder.setVibrateRepeat(true);
            reminder.setUseCustomText(true);
            reminder.setTitleText(context.getString(R.string.reminder_default_sunday_wakeup));
            prefs.getReminders().put(UUID.randomUUID().toString(), reminder);
        }
    }

    /**
     * Fills a missing weekend start with 19:00 today, the same value the Context constructor uses,
     * so JSON without the key behaves like a fresh install; the new Calendar is stored on the
     * field.
     */
    public Calendar getWeekendStart() {
        if (weekendStart == null) {
            weekendStart = new GregorianCalendar();
            weekendStart.set(Calendar.HOUR_OF_DAY, 19);
            weekendStart.set(Calendar.MINUTE, 0);
            weekendStart.set(Calendar.SECOND, 0);
        }
        return weekendStart;
    }

    /**
     * Creates the friend notification on first use from a string resource, so the Context must be
     * non-null only while the field is still null.
     */
    public CustomNotification getFriendNotification(Context context) {
        if (friendNotification == null) {
            friendNotification = CustomNotification.createWithName(context.getString(R.string.notify_friend_short));
        }
        return friendNotification;
    }

    /**
     * && binds tighter than ||, so this reads as ("gtr" or "gts") together with "3", or else "rex"
     * together with "2". For example, "gts 3" gives true and "gtr 2" gives false. These are
     * substring tests, so a "3" anywhere in the name counts.
     */
    public boolean isGtrModel() {
        String name = getBandName().toLowerCase();
        return (name.contains("gtr") || name.contains("gts")) && name.contains("3") || (name.contains("rex") && name.contains("2"));
    }

    /**
     * Tests the stored name without lowercasing it, unlike isGtrModel; setBandName stores names
     * lowercased while setBandIdentity stores them as given.
     */
    public boolean isVergeLiteModel() {
        return getBandName().contains("verge") && getBandName().contains("l");
    }

    /**
     * Creates the notification if missing and refills its text with "100,95,90" whenever that text
     * is empty, so a cleared text comes back on the next call.
     */
    public CustomNotification getHighBatteryNotification(Context context) {
        if (highBatteryNotification == null) {
            highBatteryNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_high_title));
        }
        if (TextUtils.isEmpty(highBatteryNotification.getCustomText())) {
            highBatteryNotification.setCustomText("100,95,90");
        }
        return highBatteryNotification;
    }

    /**
     * Builds the full first-run defaults: disabled SMS and call entries, the battery, band and
     * friend notifications, the schedule windows, a Timer, default buttons and quick replies and
     * the app's version code. Only with isTemporary false does it also run initDefaults, add the
     * default applications, seed the sample reminders and install itself as currentInstance.
     * temporary stays false here; createDefault sets it afterwards.
     */
    public UserPreferences(Context context, boolean isTemporary) {
        temporary = false;
        applications = new HashMap<>();
        customApplications = new HashMap<>();
        callCustoms = new HashMap<>();
        reminders = new HashMap<>();
        a114 = "";
        alternateSchedule = false;
        replaceTexts = new HashMap<>();
        vibrationPattern = "300,600,300,600,300";
        quickReplies = new HashMap<>();
        temporary = false;
        extras = new HashMap<>();
        smsApplication = new Application(AppConstants.SMS_PACKAGE, context.getString(R.string.app_sms_native));
        smsApplication.setDisabled(true);
        callIncoming = new ApplicationCallIncoming(context);
        callIncoming.setDisabled(true);
        callMissed = new ApplicationCallMissed(context);
        callMissed.setDisabled(true);
        lowBatteryNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_low_title));
        highBatteryNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_high_title));
        miBandNotification = new CustomNotification(context.getString(R.string.tool_miband_connected_title));
        friendNotification = CustomNotification.createWithName(context.getString(R.string.notify_friend_short));
        applications = new HashMap<>();
        callCustoms = new HashMap<>();
        // The windows keep today's date, but isInQuietHours and isInSleepWindow reduce them to
        // hour and minute, so the date carries no meaning there.
        quietStart = new GregorianCalendar();
        quietStart.set(Calendar.HOUR_OF_DAY, 22);
        quietStart.set(Calendar.MINUTE, 0);
        quietStart.set(Calendar.SECOND, 0);
        quietStartAlt = new GregorianCalendar();
        quietStartAlt.set(Calendar.HOUR_OF_DAY, 18);
        quietStartAlt.set(Calendar.MINUTE, 0);
        quietStartAlt.set(Calendar.SECOND, 0);
        weekdayQuietStart = new GregorianCalendar();
        weekdayQuietStart.set(Calendar.HOUR_OF_DAY, 23);
        weekdayQuietStart.set(Calendar.MINUTE, 0);
        weekdayQuietStart.set(Calendar.SECOND, 0);
        weekendStart = new GregorianCalendar();
        weekendStart.set(Calendar.HOUR_OF_DAY, 19);
        weekendStart.set(Calendar.MINUTE, 0);
        weekendStart.set(Calendar.SECOND, 0);
        quietEnd = new GregorianCalendar();
        quietEnd.set(Calendar.HOUR_OF_DAY, 8);
        quietEnd.set(Calendar.MINUTE, 0);
        quietEnd.set(Calendar.SECOND, 0);
        quietEndAlt = new GregorianCalendar();
        quietEndAlt.set(Calendar.HOUR_OF_DAY, 19);
        quietEndAlt.set(Calendar.MINUTE, 0);
        quietEndAlt.set(Calendar.SECOND, 0);
        weekdayQuietEnd = new GregorianCalendar();
        weekdayQuietEnd.set(Calendar.HOUR_OF_DAY, 9);
        weekdayQuietEnd.set(Calendar.MINUTE, 0);
        weekdayQuietEnd.set(Calendar.SECOND, 0);
        weekendEnd = new GregorianCalendar();
        weekendEnd.set(Calendar.HOUR_OF_DAY, 20);
        weekendEnd.set(Calendar.MINUTE, 0);
        weekendEnd.set(Calendar.SECOND, 0);
        // wakeUpTime starts as the moment of construction, so isWakeUpActiveAt would expire it two
        // minutes later once wakeUpActive is set without a custom time.
        wakeUpTime = new GregorianCalendar();
        customApplications = new HashMap<>();
        reminders = new HashMap<>();
        timer = new Timer(context);
        wakeUpActive = false;
        vibrationOn = true;
        scheduleEnabled = true;
        flashOn = true;
        timeoutSeconds = 30;
        enabled = true;
        deviceFamily = NotificationFactory.getPaddingOffset(context);
        bandSupported = NotificationFactory.isXiaomiDevice();
        mode = 1;
        navDirectionIcons = new HashMap<>();
        buttonSettings = ButtonSetting.getDefaultSettings(context);
        quickReplyList = QuickReply.getDefaultReplies(context);
        extras = new HashMap<>();
        a101 = AppUtils.getSelfVersionCode(context);
        if (!isTemporary) {
            PreferencesInitializer.initDefaults(this, context);
            // A failure while listing the default applications is ignored, so construction still
            // finishes, possibly with an empty application map.
            try {
                loadApplications(context);
            } catch (Exception e) {
            }
            addDefaultReminders(this, context);
            currentInstance = this;
        }
    }

    /**
     * Fills only an empty map: each package from Application.getDefaultIgnoredPackages that
     * AppUtils.isPackageEnabled accepts is added with its package defaults. A map that already
     * holds anything is left alone; reloadDefaults clears it first to force a refill.
     */
    public final void loadApplications(Context context) {
        if (applications.size() == 0) {
            for (String packageName : Application.getDefaultIgnoredPackages()) {
                if (AppUtils.isPackageEnabled(context, packageName)) {
                    Application a = new Application(packageName);
                    a.applyPackageDefaults(context);
                    applications.put(packageName, a);
                }
            }
        }
    }

    /**
     * Tests the quiet windows with the weekend skip in force, so with dailyReminder set every
     * Saturday and Sunday answers false.
     */
    public boolean isQuietAt(long timestamp) {
        return isInQuietHours(timestamp, false);
    }

    /**
     * Runs isInSleepWindow with the weekend rules on: a late Friday can count, and other weekdays
     * answer false.
     */
    public boolean isWeekendQuietAt(long timestamp) {
        return isInSleepWindow(timestamp, true);
    }

    /**
     * True for any non-empty label; null and "" both count as absent.
     */
    public boolean hasProfileLabel() {
        return !TextUtils.isEmpty(profileLabel);
    }

    /**
     * An empty or null profile name falls back to the band name, which is itself "" when unset.
     */
    public String getDisplayLabel() {
        if (TextUtils.isEmpty(profileName)) {
            return getBandName();
        }
        return getProfileName();
    }

    /**
     * Stamps and returns the current wall-clock time in milliseconds; savePreferencesAsync calls
     * it and getSaveTime and getLastUpdate read it back.
     */
    public long updateLastActivity() {
        return lastActivityTime = new Date().getTime();
    }

    /**
     * Builds a display list: each stored application whose package the PackageManager still finds
     * gets its label refreshed from the system and is kept; the others are skipped but stay in the
     * map. The SMS entry joins before sorting unless a stored flag hides it, and the generic entry
     * is appended after sorting unless another flag hides it, so when present it is always last.
     * Sorting compares lowercased labels.
     */
    public List<Application> getApplications(Context context) {
        List<Application> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (Application app : applications.values()) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                app.setLabel(pm.getApplicationLabel(ai).toString());
                list.add(app);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // Each flag is a boolean read through Prefs under a fixed key; the entry is added only
        // when the flag reads false.
        if (!Prefs.getInstance().getBooleanOrFalse(context, "2ce7f641-6071-46d7-9f80-becc7b16470e")) {
            list.add(getSmsApplication(context));
        }
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                if (lhs == null || rhs == null || !(lhs instanceof Application) || !(rhs instanceof Application)) {
                    return 0;
                }
                return ((Application) lhs).getLabel().toLowerCase().compareTo(((Application) rhs).getLabel().toLowerCase());
            }
        });
        if (!Prefs.getInstance().getBooleanOrFalse(context, "e8337c54-edb1-4faa-93e5-78c6639323f8")) {
            list.add(getGenericApplication(context));
        }
        return list;
    }

    /**
     * Creates the notification if missing and refills its text with "15,12,9,6" whenever that text
     * is empty.
     */
    public CustomNotification getLowBatteryNotification(Context context) {
        if (lowBatteryNotification == null) {
            lowBatteryNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_low_title));
        }
        if (TextUtils.isEmpty(lowBatteryNotification.getCustomText())) {
            lowBatteryNotification.setCustomText("15,12,9,6");
        }
        return lowBatteryNotification;
    }

    /**
     * Each call makes a new random key, so storing the same object twice gives two entries; the
     * map lives only in memory and is neither saved nor parceled.
     */
    public String storeExtra(Object data) {
        String key = UUID.randomUUID().toString();
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, data);
        return key;
    }

    /**
     * Null becomes "" and letters are uppercased, so two addresses differing only in letter case
     * compare equal through this getter and through getKey.
     */
    public String getBandMac() {
        if (a114 == null) {
            return "";
        }
        return a114.toUpperCase();
    }

    public boolean hasBandMac() {
        return !getBandMac().isEmpty();
    }

    /**
     * Creates a bare ApplicationCallIncoming through its no-argument constructor;
     * resetCallIncoming instead builds one from a Context.
     */
    public ApplicationCallIncoming getCallIncoming() {
        if (callIncoming == null) {
            callIncoming = new ApplicationCallIncoming();
        }
        return callIncoming;
    }

    /**
     * Tests the primary window and, when quietHoursEnabled is set, the second window; being inside
     * either one is enough. With ignoreWeekendSkip false and dailyReminder set, Saturday and
     * Sunday return false before any window is looked at. Parse errors and null windows are
     * printed and leave the affected flags false, so a missing quietStart means not quiet.
     */
    public boolean isInQuietHours(long time, boolean ignoreWeekendSkip) {
        Calendar instance = GregorianCalendar.getInstance();
        instance.setTimeInMillis(time);
        if (!ignoreWeekendSkip && isDailyReminder()
                && (instance.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || instance.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
            return false;
        }
        boolean quietActive = false;
        boolean altActive = false;
        try {
            // compare only hours and minutes; a window whose end is before its start spans midnight
            DateFormat format = new SimpleDateFormat("HH:mm");
            // Formatting and then parsing with HH:mm drops the date: each value becomes that clock
            // time on the formatter's base day, so before, after and equals compare minutes of the
            // day in the default time zone.
            Date currentTime = format.parse(format.format(instance.getTime()));
            Date startRef = format.parse(format.format(quietStart.getTime()));
            Date endRef = format.parse(format.format(quietEnd.getTime()));
            // Example: start 22:00 and end 08:00 span midnight, so 23:15 and 07:59 are inside and
            // 12:00 is not. Start 18:00 and end 19:00 form a same-day window, inside from 18:00 to
            // 19:00. Both ends count in every case. Equal start and end such as 08:00 to 08:00 do
            // not span midnight and match only 08:00 itself.
            quietActive = endRef.before(startRef) ? currentTime.after(startRef) || currentTime.before(endRef) || currentTime.equals(startRef) || currentTime.equals(endRef) : ((currentTime.after(startRef) && currentTime.before(endRef)) || currentTime.equals(startRef)) || currentTime.equals(endRef);
            if (isQuietHoursEnabled()) {
                Date startRef2 = format.parse(format.format(getQuietStartAlt().getTime()));
                Date endRef2 = format.parse(format.format(getQuietEndAlt().getTime()));
                altActive = endRef2.before(startRef2) ? currentTime.after(startRef2) || currentTime.before(endRef2) || currentTime.equals(startRef2) || currentTime.equals(endRef2) : ((currentTime.after(startRef2) && currentTime.before(endRef2)) || currentTime.equals(startRef2)) || currentTime.equals(endRef2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!quietActive && !altActive) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same window test as isInQuietHours, over the weekday window and, when
     * weekendQuietEnabled is set, the weekend window. With checkWeekend set it first lets a late
     * Friday through and then rejects every day other than Saturday and Sunday; with it clear,
     * every day goes to the window test.
     */
    public boolean isInSleepWindow(long time, boolean checkWeekend) {
        Calendar instance = GregorianCalendar.getInstance();
        instance.setTimeInMillis(time);
        // on Friday an overnight window that has already started counts as weekend
        if (checkWeekend && weekendEnabled && instance.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            // Spanning midnight is judged on hours alone, and having started means a later hour,
            // or the same hour with a strictly later minute. Example with weekendEnabled set and a
            // 23:00 to 09:00 weekday window: Friday 23:30 returns true, while Friday 23:00 fails
            // here and then hits the weekday rejection below, returning false.
            if (weekdayQuietStart.get(Calendar.HOUR_OF_DAY) > weekdayQuietEnd.get(Calendar.HOUR_OF_DAY)
                    && (instance.get(Calendar.HOUR_OF_DAY) > weekdayQuietStart.get(Calendar.HOUR_OF_DAY)
                    || instance.get(Calendar.HOUR_OF_DAY) == weekdayQuietStart.get(Calendar.HOUR_OF_DAY)
                    && instance.get(Calendar.MINUTE) > weekdayQuietStart.get(Calendar.MINUTE))) {
                return true;
            }
            if (getWeekendStart().get(Calendar.HOUR_OF_DAY) > getWeekendEnd().get(Calendar.HOUR_OF_DAY)
                    && (instance.get(Calendar.HOUR_OF_DAY) > getWeekendStart().get(Calendar.HOUR_OF_DAY)
                    || instance.get(Calendar.HOUR_OF_DAY) == getWeekendStart().get(Calendar.HOUR_OF_DAY)
                    && instance.get(Calendar.MINUTE) > getWeekendStart().get(Calendar.MINUTE))) {
                return true;
            }
        }
        if (checkWeekend && instance.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && instance.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            return false;
        }
        boolean alarmActive = false;
        boolean weekendActive = false;
        try {
            DateFormat format = new SimpleDateFormat("HH:mm");
            Date currentTime = format.parse(format.format(instance.getTime()));
            Date startRef = format.parse(format.format(weekdayQuietStart.getTime()));
            Date endRef = format.parse(format.format(weekdayQuietEnd.getTime()));
            // The weekday window is always tested here; the weekend window only when
            // weekendQuietEnabled is set. With the default 23:00 to 09:00, Saturday 08:30 is
            // inside and Saturday 12:00 is not.
            alarmActive = endRef.before(startRef) ? currentTime.after(startRef) || currentTime.before(endRef) || currentTime.equals(startRef) || currentTime.equals(endRef) : ((currentTime.after(startRef) && currentTime.before(endRef)) || currentTime.equals(startRef)) || currentTime.equals(endRef);
            if (isWeekendQuietEnabled()) {
                Date startRef2 = format.parse(format.format(getWeekendStart().getTime()));
                Date endRef2 = format.parse(format.format(getWeekendEnd().getTime()));
                weekendActive = endRef2.before(startRef2) ? currentTime.after(startRef2) || currentTime.before(endRef2) || currentTime.equals(startRef2) || currentTime.equals(endRef2) : ((currentTime.after(startRef2) && currentTime.before(endRef2)) || currentTime.equals(startRef2)) || currentTime.equals(endRef2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!alarmActive && !weekendActive) {
            return false;
        }
        return true;
    }

    /**
     * Moves the entry one slot later, clamped to the last slot. Example with [A, B, C]: moving B
     * takes index 1 to 2, removal leaves [A, C] and insertion gives [A, C, B]; moving C clamps 3
     * to 2 and leaves the order unchanged. indexOf and remove rely on ApplicationCustom.equals.
     */
    public void moveCustomDown(ApplicationCustom custom) {
        Object listObj = this.customApplications.get(custom.getPackageName());
        if (listObj != null) {
            List list = (List) listObj;
            int position = list.indexOf(custom);
            int to = position + 1;
            if (to >= list.size()) {
                to = list.size() - 1;
            }
            list.remove(custom);
            list.add(to, custom);
        }
    }

    /**
     * Creates the generic entry on first use and marks it disabled; after that the stored object
     * is returned with whatever state it was given.
     */
    public Application getGenericApplication(Context context) {
        if (this.genericApplication == null) {
            Application app = new Application(AppConstants.GENERIC_PACKAGE, context.getString(R.string.app_generic));
            this.genericApplication = app;
            app.setDisabled(true);
        }
        return this.genericApplication;
    }

    /**
     * Stores "" in place of null so later reads and the JSON see an empty string.
     */
    public String getProfileName() {
        if (this.profileName == null) {
            this.profileName = "";
        }
        return this.profileName;
    }

    /**
     * Looks up the package's list and compares the entry's indexOf with the last index; a package
     * with no list gives false.
     */
    public boolean isLastCustom(ApplicationCustom custom) {
        List list = (List) this.customApplications.get(custom.getPackageName());
        if (list == null || list.indexOf(custom) != list.size() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Moves the entry one slot earlier, clamped to the first slot. Example with [A, B, C]: moving
     * B gives [B, A, C], while moving A leaves the list unchanged.
     */
    public void moveCustomUp(ApplicationCustom custom) {
        Object listObj = this.customApplications.get(custom.getPackageName());
        if (listObj != null) {
            List list = (List) listObj;
            int to = list.indexOf(custom) - 1;
            if (to < 0) {
                to = 0;
            }
            list.remove(custom);
            list.add(to, custom);
        }
    }

    /**
     * Creates the SMS entry on first use; unlike the Context constructor, this path does not mark
     * it disabled.
     */
    public Application getSmsApplication(Context context) {
        if (this.smsApplication == null) {
            this.smsApplication = new Application(AppConstants.SMS_PACKAGE, context.getString(R.string.app_sms_native));
        }
        return this.smsApplication;
    }

    /**
     * Clears the band identity, the three mute or silent flags, vibrateOnCall and the profile name
     * and label. copyBandState copies exactly these eight fields, so a field added to one belongs
     * in the other. The Context and boolean arguments are not read.
     */
    public void resetState(Context context, boolean b) {
        this.a114 = "";
        this.a115 = "";
        this.notificationsMuted = false;
        this.silentMode = false;
        this.vibrateOnCall = false;
        this.muteNotifications = false;
        this.profileName = "";
        this.profileLabel = "";
    }

    /**
     * Copies the same eight fields resetState clears; the strings are shared references, which is
     * harmless because String is immutable.
     */
    public void copyBandState(UserPreferences other) {
        this.a114 = other.a114;
        this.a115 = other.a115;
        this.notificationsMuted = other.notificationsMuted;
        this.silentMode = other.silentMode;
        this.vibrateOnCall = other.vibrateOnCall;
        this.muteNotifications = other.muteNotifications;
        this.profileName = other.profileName;
        this.profileLabel = other.profileLabel;
    }

    /**
     * A custom entry found in its package list is removed alone. Anything else removes the whole
     * package from both maps, so removing a plain Application also drops every custom entry of
     * that package.
     */
    public void removeApplication(Application a) {
        if ((a instanceof ApplicationCustom) && this.customApplications.get(a.getPackageName()) != null && this.customApplications.get(a.getPackageName()).indexOf(a) >= 0) {
            this.customApplications.get(a.getPackageName()).remove(a);
            return;
        }
        this.applications.remove(a.getPackageName());
        this.customApplications.remove(a.getPackageName());
    }

    /**
     * Looks up the key before removing, then removes one entry whose value equals r through the
     * values view and also removes by that key. Returns the key, or null when r is null.
     */
    public String removeReminder(Reminder r) {
        String key = null;
        if (r != null) {
            key = getReminderKey(r);
            this.reminders.values().remove(r);
            this.reminders.remove(key);
        }
        return key;
    }

    /**
     * lastNotifyTime is reset only on an actual change, so repeating the current state keeps the
     * last notification time.
     */
    public void setWakeUpActiveState(boolean isActive) {
        if (this.wakeUpActive != isActive) {
            this.lastNotifyTime = 0;
        }
        this.wakeUpActive = isActive;
    }

    /**
     * With b false, an empty list first gets one profile added by ProfileHelper.addProfile; with b
     * true it comes back as is, possibly empty. The stored list itself is returned, so changes
     * made to it are saved with this object.
     */
    public ArrayList<UserPreferences> getProfiles(boolean b) {
        if (this.profiles == null) {
            this.profiles = new ArrayList<>();
        }
        if (!b && this.profiles.size() == 0) {
            ProfileHelper.addProfile(this, null);
        }
        return this.profiles;
    }

    /**
     * Clears both application maps, refills the defaults through loadApplications, ignoring any
     * failure, and replaces both call entries with fresh defaults.
     */
    public void reloadDefaults(Context ctx) {
        applications.clear();
        customApplications.clear();
        try {
            loadApplications(ctx);
        } catch (Exception e) {
        }
        this.resetCallIncoming(ctx);
        this.resetCallMissed(ctx);
    }

    /**
     * Only the Context constructor fills default buttons; a missing list from JSON becomes an
     * empty list here, not the defaults.
     */
    public List<ButtonSetting> getButtonSettings() {
        if (this.buttonSettings == null) {
            this.buttonSettings = new ArrayList<>();
        }
        return this.buttonSettings;
    }

    /**
     * Stores "" in place of null so the stored value is never null after the first read.
     */
    public String getReminderCategory() {
        if (this.reminderCategory == null) {
            this.reminderCategory = "";
        }
        return this.reminderCategory;
    }

    /**
     * Stores the given Calendar itself, so later changes the caller makes to that object also
     * change the wake-up time.
     */
    public void setWakeUpTime(Calendar calendar) {
        new StringBuilder().append("setWakeUpTime = ").append(AppUtils.formatDateTime(calendar.getTimeInMillis()));
        this.wakeUpTime = calendar;
    }

    /**
     * Persists this object and announces the change. A temporary default returns true without
     * writing. Profile bookkeeping, queueing and the broadcast happen on the calling thread, while
     * JSON encoding and the writes to ThemePrefs and prefs.json run later on this object's
     * single-thread executor. Returns false when the profile step or queueing throws; the
     * background write reports nothing back.
     */
    public synchronized boolean savePreferencesAsync(Context c, Intent intent) {
        if (temporary) {
            return true;
        }
        System.currentTimeMillis();
        try {
            // The stored version code is refreshed on every save.
            a101 = AppUtils.getSelfVersionCode(c);
            boolean isNewProfile = false;
            // When no stored profile has this object's key (profile name or band MAC) and the
            // intent does not set the boolean extra checked here, the profile is registered at
            // once with null JSON. The background task then skips its own profile update, so the
            // profile store is written once per save either way.
            if (ProfileHelper.indexOfProfile(this, getKey()) == -1 && (intent == null || !intent.getBooleanExtra("e518cd27-c2cc-4026-8956-c90b31debb10", false))) {
                ProfileHelper.storeCurrentProfile(this, null);
                isNewProfile = true;
            }
            final Intent savedIntent = intent;
            final boolean isNewProfileFinal = isNewProfile;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    System.currentTimeMillis();
                    // The JSON is built when the task runs, from the fields as they are at that
                    // moment rather than as they were when the save was requested.
                    String json = UserPreferences.createGson().toJson(UserPreferences.this);
                    if (!isNewProfileFinal && (savedIntent == null || !savedIntent.getBooleanExtra("e518cd27-c2cc-4026-8956-c90b31debb10", false))) {
                        ProfileHelper.storeCurrentProfile(UserPreferences.this, json);
                    }
                    // ThemePrefs holds the copy restorePreferences reads first; prefs.json below
                    // is what it falls back to when that copy is missing or unreadable.
                    ThemePrefs.setPreferencesData(c, json);
                    FileOutputStream out = null;
                    try {
                        System.currentTimeMillis();
                        try {
                            // MODE_PRIVATE replaces the file's contents. If openFileOutput fails,
                            // the same path is opened directly. If both fail, the task ends quietly
                            // and only the ThemePrefs copy is updated; write errors are swallowed
                            // as well.
                            out = c.openFileOutput("prefs.json", Context.MODE_PRIVATE);
                        } catch (FileNotFoundException e) {
                        }
                        if (out == null) {
                            try {
                                out = new FileOutputStream(BackupHelper.childFile(c.getFilesDir(), "prefs.json"));
                            } catch (Exception e2) {
                                AppUtils.reportException(e2);
                            }
                        }
                        if (out == null) {
                            return;
                        }
                        // getBytes uses the platform default charset, which on Android is UTF-8;
                        // the InputStreamReader in loadPreferences uses the same default.
                        out.write(json.getBytes());
                        out.flush();
                        out.close();
                    } catch (Exception e3) {
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
            // A save makes this object the shared instance even if another one was current before.
            currentInstance = this;
        } catch (Throwable e) {
            AppUtils.reportException(e);
            return false;
        }
        // getSaveTime and getLastUpdate report this stamp.
        updateLastActivity();
        // A caller's intent has its action replaced and gains the package-name extra; a null
        // intent is replaced by a new action intent from AppUtils. This object goes in as a
        // Parcelable extra, so wherever the intent is marshalled the receiver gets a copy built by
        // writeToParcel and the Parcel constructor.
        if (intent == null) {
            intent = AppUtils.newActionIntent("96cee6ec-9615-486f-a1c8-d2c2b91a30a9");
        } else {
            intent.setAction("96cee6ec-9615-486f-a1c8-d2c2b91a30a9");
            intent.putExtra(AppConstants.PACKAGE_NAME, "com.mc.notify");
        }
        intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", (Parcelable) this);
        AppUtils.sendAppBroadcast(c, intent);
        return true;
    }

    /**
     * Temporary defaults return true without writing; a Throwable from savePreferences turns into
     * false instead of propagating.
     */
    public synchronized boolean trySave(Context c) {
        if (temporary) {
            return true;
        }
        try {
            savePreferences(c);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Saves with no intent, so the profile check runs without the intent extra and the broadcast
     * uses a new action intent.
     */
    @Keep
    public boolean savePreferences(Context context) {
        return savePreferencesAsync(context, null);
    }

    public String getReminderDescription() {
        if (this.reminderDescription == null) {
            this.reminderDescription = "";
        }
        return this.reminderDescription;
    }

    /**
     * Lazily creates the shared list, then prefers a non-empty per-app list for appId when the
     * status check allows it. Otherwise, with returnDefaultsIfEmpty set, an empty shared list is
     * filled with the defaults before being returned.
     */
    public ArrayList<QuickReply> getQuickReplies(Context context, boolean returnDefaultsIfEmpty, String appId) {
        if (this.quickReplyList == null) {
            this.quickReplyList = new ArrayList<>();
        }
        // The status read by StringDecoder is compared with one fixed entry of its table; only
        // when they differ are per-app replies consulted.
        boolean ok = new StringDecoder().readStatus(context) != StringDecoder.table128[84];
        if (ok && !TextUtils.isEmpty(appId)) {
            ArrayList<QuickReply> qr = findQuickReplies(appId);
            if (qr != null && qr.size() > 0) {
                return qr;
            }
        }
        // The defaults go into the stored shared list itself, so they persist with the next save.
        if (returnDefaultsIfEmpty && this.quickReplyList.size() == 0) {
            this.quickReplyList.addAll(QuickReply.getDefaultReplies(context));
        }
        return this.quickReplyList;
    }

    /**
     * Creates an empty map on first use when neither JSON nor the Context constructor supplied
     * one.
     */
    public HashMap<Integer, NavDirectionIconCustom> getNavDirectionIcons() {
        if (this.navDirectionIcons == null) {
            this.navDirectionIcons = new HashMap<>();
        }
        return this.navDirectionIcons;
    }

    /**
     * The first key equal to appId ignoring case wins, in HashMap iteration order, so with keys
     * differing only in case the chosen list is unspecified. Returns null when nothing matches;
     * appId must be non-null, which getQuickReplies checks before calling.
     */
    public ArrayList<QuickReply> findQuickReplies(String appId) {
        Set<String> keys = getQuickReplyMap().keySet();
        String needle = "";
        ArrayList<QuickReply> arrayList = null;
        for (String key : keys) {
            needle = key;
            if (appId.equalsIgnoreCase(needle)) {
                arrayList = quickReplies.get(needle);
                break;
            }
        }
        return arrayList;
    }

    /**
     * Creates the map on first use; the returned map is the stored one, so changes to it are
     * saved.
     */
    public HashMap<String, ArrayList<QuickReply>> getQuickReplyMap() {
        if (this.quickReplies == null) {
            this.quickReplies = new HashMap<>();
        }
        return this.quickReplies;
    }

    /**
     * Returns a new list of the per-app reply keys sorted by their lowercased text, so callers may
     * change it without touching the map.
     */
    public List<String> getSortedApplicationKeys() {
        List<String> list = new ArrayList();
        list.addAll(getQuickReplyMap().keySet());
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object obj, Object obj2) {
                if (obj == null || obj2 == null || !(obj instanceof String) || !(obj2 instanceof String)) {
                    return 0;
                }
                return ((String) obj).toLowerCase().compareTo(((String) obj2).toLowerCase());
            }
        });
        return list;
    }

    /**
     * Fetches replies with defaults allowed, so an empty shared list is filled first. Example:
     * with three replies, index 2 returns the third text and index 3 returns "".
     */
    public String getQuickReplyText(Context context, int index, String appId) {
        ArrayList<QuickReply> quickReplyList = getQuickReplies(context, true, appId);
        if (index < quickReplyList.size()) {
            return ((QuickReply) quickReplyList.get(index)).getText();
        }
        return "";
    }

    /**
     * Zero means unset: 500 is substituted and stored, so it is also saved on the next save.
     */
    public int getPollInterval() {
        if (this.pollInterval == 0) {
            this.pollInterval = 500;
        }
        return this.pollInterval;
    }

    /**
     * An unset count is not stored; a default is computed on each call. With this class's own
     * checks, shortcut, auto-brightness and wrist all return false and heart rate returns true, so
     * an unset count gives 10. A stored nonzero value is returned unchanged.
     */
    public int getVibrationCount() {
        if (this.vibrationCount == 0) {
            if (this.isShortcutEnabled() || this.isAutoBrightness() || this.isWristEnabled()) {
                return 18;
            }
            if (isTouchEnabled() || isWatchFace() || isHeartRateAvailable()) {
                return 10;
            }
            return 20;
        }
        return this.vibrationCount;
    }

    /**
     * 0 switches to 3, and every other value, including 1 and 2, switches back to 0 because
     * default shares the case-3 branch.
     */
    public void toggleMuteMode() {
        int selectedMode = getMuteMode();
        switch (selectedMode) {
            case 0:
                setMuteMode(3);
                break;
            default:
            case 3:
                setMuteMode(0);
                break;
        }
    }

    /**
     * Only a null pattern is replaced and the choice is stored. With this class's
     * isLegacyFirmware, which returns false, a missing pattern becomes "4,10,9,5,6".
     */
    public String getLedPattern() {
        if (this.ledPattern == null) {
            this.ledPattern = isLegacyFirmware() ? "4,3" : "4,10,9,5,6";
        }
        return this.ledPattern;
    }

    /**
     * Only null is replaced, so a stored empty string stays empty. With this class's checks,
     * supported and not legacy, a missing pattern becomes "3".
     */
    public String getHapticPattern() {
        if (this.hapticPattern == null) {
            if (isSupportedDevice() && !isLegacyFirmware()) {
                this.hapticPattern = String.valueOf(3);
            } else {
                this.hapticPattern = "";
            }
        }
        return this.hapticPattern;
    }

    /**
     * Copies the reminders into a new list sorted by ascending start time; Collections.sort is
     * stable, so equal times keep the map's iteration order.
     */
    public List<Reminder> getSortedReminders() {
        List<Reminder> list = new ArrayList<>();
        list.addAll(reminders.values());
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                if (!(lhs instanceof Reminder) || !(rhs instanceof Reminder)) {
                    return 0;
                }
                return Long.compare(((Reminder) lhs).getStartTime(), ((Reminder) rhs).getStartTime());
            }
        });
        return list;
    }

    /**
     * The profile name when non-empty, otherwise the uppercased band MAC; savePreferencesAsync
     * uses this key to find the stored profile.
     */
    @Override
    public String getKey() {
        if (TextUtils.isEmpty(this.profileName)) {
            return getBandMac();
        }
        return getProfileName();
    }

    /**
     * Values 3, 2 and 1 get their own strings; anything else, including negative numbers, gets the
     * normal-mode string.
     */
    public String getModeLabel(Context context) {
        if (this.muteMode == 3) {
            return context.getString(R.string.mode_disabledall);
        }
        if (this.muteMode == 2) {
            return context.getString(R.string.mode_leddisabled);
        }
        if (this.muteMode == 1) {
            return context.getString(R.string.mode_vibrationdisabled);
        }
        return context.getString(R.string.mode_normal);
    }

    /**
     * Picks the array entry at the mode's index for 0 to 3; any other mode, or a missing or
     * shorter array that throws, gives "".
     */
    public String getModeName(Context c) {
        try {
            String[] names = c.getResources().getStringArray(R.array.switch_mode);
            if (this.muteMode == 0) {
                return names[0];
            }
            if (this.muteMode == 1) {
                return names[1];
            }
            if (this.muteMode == 2) {
                return names[2];
            }
            if (this.muteMode == 3) {
                return names[3];
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns 0 while wake-up is off. Without a custom wake time the stored moment is returned as
     * is; with one, the next enabled weekday at the stored hour and minute is chosen.
     */
    public long getNextWakeTime() {
        if (!this.wakeUpActive) {
            return 0;
        }
        if (!this.customWakeTime) {
            return getWakeUpTime().getTimeInMillis();
        }
        // find the nearest enabled weekday for the wake-up time
        Calendar now = GregorianCalendar.getInstance();
        Calendar base = GregorianCalendar.getInstance();
        // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so only the clock time of
        // wakeUpTime is taken over.
        base.set(Calendar.HOUR_OF_DAY, this.wakeUpTime.get(11));
        base.set(Calendar.MINUTE, this.wakeUpTime.get(12));
        base.set(Calendar.SECOND, 0);
        int minOffsetDays = Integer.MAX_VALUE;
        if (this.sundayEnabled) {
            // Calendar numbers the days Sunday=1 to Saturday=7, so day minus today is the forward
            // distance once negatives wrap by 7; zero means today and becomes 7 when today's time
            // has passed. Example: Wednesday (4) at 10:00, wake time 07:00, Monday and Wednesday
            // enabled: Monday gives 2-4=-2, then 5; Wednesday gives 0, then 7; so next Monday at
            // 07:00 is returned.
            int offset = 1 - now.get(Calendar.DAY_OF_WEEK);
            if (offset < 0) {
                offset += 7;
            } else if (offset == 0 && base.getTimeInMillis() < now.getTimeInMillis()) {
                offset = 7;
            }
            if (minOffsetDays > offset) {
                minOffsetDays = offset;
            }
        }
        if (this.mondayEnabled) {
            int offset = 2 - now.get(Calendar.DAY_OF_WEEK);
            if (offset < 0) {
                offset += 7;
            } else if (offset == 0 && base.getTimeInMillis() < now.getTimeInMillis()) {
                offset = 7;
            }
            if (minOffsetDays > offset) {
                minOffsetDays = offset;
            }
        }
        if (this.tuesdayEnabled) {
            int offset = 3 - now.get(Calendar.DAY_OF_WEEK);
            if (offset < 0) {
                offset += 7;
            } else if (offset == 0 && base.getTimeInMillis() < now.getTimeInMillis()) {
                offset = 7;
            }
            if (minOffsetDays > offset) {
                minOffsetDays = offset;
            }
        }
        if (this.wednesdayEnabled) {
            int offset = 4 - now.get(Calendar.DAY_OF_WEEK);
            if (offset < 0) {
                offset += 7;
            } else if (offset == 0 && base.getTimeInMillis() < now.getTimeInMillis()) {
                offset = 7;
            }
            if (minOffsetDays > offset) {
                minOffsetDays = offset;
            }
        }
        if (this.thursdayEnabled) {
            int offset = 5 - now.get(Calendar.DAY_OF_WEEK);
            if (offset < 0) {
                offset += 7;
            } else if (offset == 0 && base.getTimeInMillis() < now.getTimeInMillis()) {
                offset = 7;
            }
            if (minOffsetDays > offset) {
                minOffsetDays = offset;
            }
        }
        if (this.fridayEnabled) {
            int offset = 6 - now.get(Calendar.DAY_OF_WEEK);
            if (offset < 0) {
                offset += 7;
            } else if (offset == 0 && base.getTimeInMillis() < now.getTimeInMillis()) {
                offset = 7;
            }
            if (minOffsetDays > offset) {
                minOffsetDays = offset;
            }
        }
        if (this.saturdayEnabled) {
            int offset = 7 - now.get(Calendar.DAY_OF_WEEK);
            if (offset < 0) {
                offset += 7;
            } else if (offset == 0 && base.getTimeInMillis() < now.getTimeInMillis()) {
                offset = 7;
            }
            if (minOffsetDays > offset) {
                minOffsetDays = offset;
            }
        }
        // With no day enabled there is no next wake time, so 0 is returned as when wake-up is off.
        if (minOffsetDays == Integer.MAX_VALUE) {
            return 0;
        }
        // The smallest offset is added as 24-hour steps to today at the wake hour and minute; an
        // offset of 0 returns a time later today.
        base.add(Calendar.HOUR_OF_DAY, minOffsetDays * 24);
        return base.getTimeInMillis();
    }

    /**
     * Creates a Timer from the Context when JSON or the Parcel supplied none, and stores it.
     */
    public Timer getTimerInstance(Context context) {
        if (timer == null) {
            timer = new Timer(context);
        }
        return timer;
    }

    /**
     * True only when the package has a list and the entry sits at index 0; equality comes from
     * ApplicationCustom.equals.
     */
    public boolean isFirstCustom(ApplicationCustom custom) {
        List list = (List) this.customApplications.get(custom.getPackageName());
        if (list == null || list.indexOf(custom) != 0) {
            return false;
        }
        return true;
    }

    /**
     * A one-off wake time (customWakeTime false) switches itself off once more than 120000 ms, two
     * minutes, have passed since it; force skips that expiry. Example: wake at 07:00, checked at
     * 07:03 without force, wakeUpActive becomes false and false is returned. The flag is changed
     * directly, so lastNotifyTime is not reset the way setWakeUpActiveState resets it.
     */
    public boolean isWakeUpActiveAt(boolean force) {
        if (!this.customWakeTime && !force && new Date().getTime() - this.wakeUpTime.getTimeInMillis() > 120000) {
            this.wakeUpActive = false;
        }
        return this.wakeUpActive;
    }

    /**
     * Creates the map when it is null, which is how a parceled copy starts, and returns null for
     * unknown keys.
     */
    public Object getExtra(String key) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras.get(key);
    }

    /**
     * Fills a missing second-window end with 19:00 today, matching the Context constructor's
     * default, and stores it.
     */
    public Calendar getQuietEndAlt() {
        if (this.quietEndAlt == null) {
            this.quietEndAlt = new GregorianCalendar();
            this.quietEndAlt.set(Calendar.HOUR_OF_DAY, 19);
            this.quietEndAlt.set(Calendar.MINUTE, 0);
            this.quietEndAlt.set(Calendar.SECOND, 0);
        }
        return this.quietEndAlt;
    }

    /**
     * Turns a stored empty string into null, so callers see null for both "unset" and "cleared".
     */
    public String getSmsFilterValue() {
        if (this.smsFilter != null && this.smsFilter.isEmpty()) {
            this.smsFilter = null;
        }
        return this.smsFilter;
    }

    /**
     * Fills a missing weekend end with 20:00 today, matching the Context constructor's default,
     * and stores it.
     */
    public Calendar getWeekendEnd() {
        if (this.weekendEnd == null) {
            this.weekendEnd = new GregorianCalendar();
            this.weekendEnd.set(Calendar.HOUR_OF_DAY, 20);
            this.weekendEnd.set(Calendar.MINUTE, 0);
            this.weekendEnd.set(Calendar.SECOND, 0);
        }
        return this.weekendEnd;
    }

    /**
     * Fills a missing second-window start with 18:00 today, matching the Context constructor's
     * default, and stores it.
     */
    public Calendar getQuietStartAlt() {
        if (this.quietStartAlt == null) {
            this.quietStartAlt = new GregorianCalendar();
            this.quietStartAlt.set(Calendar.HOUR_OF_DAY, 18);
            this.quietStartAlt.set(Calendar.MINUTE, 0);
            this.quietStartAlt.set(Calendar.SECOND, 0);
        }
        return this.quietStartAlt;
    }

    /**
     * 0 tells the Parcelable machinery the object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads. Booleans become one byte, 1 or 0.
     * Each map becomes a count followed by its entries, a null map being written as count 0;
     * customApplications nests a list length in each entry. profiles, extras, orderId and
     * purchaseToken are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(callEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(vibrationCount);
        dest.writeByte(vibrateOnCall ? (byte) 1 : (byte) 0);
        dest.writeByte(vibrateWhenLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(silentMode ? (byte) 1 : (byte) 0);
        dest.writeInt(a101);
        dest.writeString(a114);
        dest.writeString(a115);
        dest.writeByte(quietHoursEnabled ? (byte) 1 : (byte) 0);
        ParcelUtils.writeCalendar(dest, quietStartAlt);
        ParcelUtils.writeCalendar(dest, quietEndAlt);
        ParcelUtils.writeCalendar(dest, weekendStart);
        ParcelUtils.writeCalendar(dest, weekendEnd);
        dest.writeByte(weekendQuietEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(bluetoothOnly ? (byte) 1 : (byte) 0);
        dest.writeParcelable(callIncoming, flags);
        dest.writeParcelable(callMissed, flags);
        dest.writeParcelable(genericApplication, flags);
        dest.writeParcelable(smsApplication, flags);
        dest.writeByte(dndEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(repeatNotifications ? (byte) 1 : (byte) 0);
        dest.writeInt(timeoutSeconds);
        dest.writeByte(autoReply ? (byte) 1 : (byte) 0);
        dest.writeByte(vibrationOn ? (byte) 1 : (byte) 0);
        // Pairs with createTypedArrayList in the Parcel constructor; the items are written without
        // class names, so the reader must know the type.
        dest.writeTypedList(buttonSettings);
        dest.writeByte(notifyOnWake ? (byte) 1 : (byte) 0);
        dest.writeByte(nightMode ? (byte) 1 : (byte) 0);
        dest.writeInt(volumeLevel);
        dest.writeByte(muteNotifications ? (byte) 1 : (byte) 0);
        dest.writeByte(flashOn ? (byte) 1 : (byte) 0);
        dest.writeByte(autoStart ? (byte) 1 : (byte) 0);
        dest.writeByte(notifyAllDay ? (byte) 1 : (byte) 0);
        dest.writeByte(autoDismiss ? (byte) 1 : (byte) 0);
        dest.writeByte(showPreview ? (byte) 1 : (byte) 0);
        dest.writeByte(ledFlash ? (byte) 1 : (byte) 0);
        dest.writeByte(quietEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(dimScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(vibrateOnMute ? (byte) 1 : (byte) 0);
        dest.writeByte(alwaysOn ? (byte) 1 : (byte) 0);
        dest.writeByte(mirrorNotifications ? (byte) 1 : (byte) 0);
        dest.writeByte(wakeLock ? (byte) 1 : (byte) 0);
        dest.writeByte(playSound ? (byte) 1 : (byte) 0);
        dest.writeByte(showIcons ? (byte) 1 : (byte) 0);
        dest.writeByte(splitScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(extraFlag ? (byte) 1 : (byte) 0);
        // Example: icons {1→x, 5→y} go out as 2, 1, x, 5, y. Entry order follows HashMap
        // iteration, and the reader puts every pair back into a map, so that order does not
        // matter.
        if (navDirectionIcons == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<Integer, NavDirectionIconCustom>> set = navDirectionIcons.entrySet();
            dest.writeInt(set.size());
            for (Map.Entry<Integer, NavDirectionIconCustom> me : set) {
                dest.writeInt(me.getKey());
                dest.writeParcelable(me.getValue(), 0);
            }
        }
        dest.writeByte(notifyOnConnect ? (byte) 1 : (byte) 0);
        dest.writeByte(notifyOnDisconnect ? (byte) 1 : (byte) 0);
        dest.writeByte(batteryAlert ? (byte) 1 : (byte) 0);
        dest.writeByte(showNotificationCount ? (byte) 1 : (byte) 0);
        dest.writeInt(pollInterval);
        dest.writeString(ledPattern);
        dest.writeString(hapticPattern);
        dest.writeByte(notifyOnRepeat ? (byte) 1 : (byte) 0);
        dest.writeInt(sleepTimeout);
        dest.writeByte(notifyOnTap ? (byte) 1 : (byte) 0);
        dest.writeByte(showBandIcon ? (byte) 1 : (byte) 0);
        dest.writeByte(showCallerId ? (byte) 1 : (byte) 0);
        dest.writeByte(bandVibrate ? (byte) 1 : (byte) 0);
        dest.writeByte(bandAlerts ? (byte) 1 : (byte) 0);
        dest.writeByte(bandDisplayText ? (byte) 1 : (byte) 0);
        dest.writeString(displayText);
        dest.writeString(l101);
        dest.writeString(l102);
        dest.writeString(l103);
        dest.writeString(l104);
        dest.writeInt(l105);
        dest.writeInt(l106);
        dest.writeString(l107);
        dest.writeString(l108);
        dest.writeString(l111);
        dest.writeInt(l112);
        dest.writeString(primaryLabel);
        dest.writeString(secondaryLabel);
        dest.writeInt(batteryStatus);
        dest.writeInt(mode);
        // Each package's list goes out as its length followed by the items, the shape the nested
        // loop in the Parcel constructor reads back.
        if (customApplications == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, List<ApplicationCustom>>> set = customApplications.entrySet();
            dest.writeInt(set.size());
            for (Map.Entry<String, List<ApplicationCustom>> me : set) {
                dest.writeString(me.getKey());
                List<ApplicationCustom> list = me.getValue();
                dest.writeInt(list.size());
                for (ApplicationCustom customApplication : list) {
                    dest.writeParcelable(customApplication, 0);
                }
            }
        }
        if (applications == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, Application>> set = applications.entrySet();
            dest.writeInt(set.size());
            for (Map.Entry<String, Application> me : set) {
                dest.writeString(me.getKey());
                dest.writeParcelable(me.getValue(), 0);
            }
        }
        if (callCustoms == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, ApplicationCallCustom>> set = callCustoms.entrySet();
            dest.writeInt(set.size());
            for (Map.Entry<String, ApplicationCallCustom> me : set) {
                dest.writeString(me.getKey());
                dest.writeParcelable(me.getValue(), 0);
            }
        }
        if (reminders == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, Reminder>> set = reminders.entrySet();
            dest.writeInt(set.size());
            for (Map.Entry<String, Reminder> me : set) {
                dest.writeString(me.getKey());
                dest.writeParcelable(me.getValue(), 0);
            }
        }
        dest.writeParcelable(miBandNotification, flags);
        dest.writeInt(muteMode);
        dest.writeInt(quietDelay);
        dest.writeInt(cooldownSeconds);
        dest.writeByte(bandSupported ? (byte) 1 : (byte) 0);
        dest.writeByte(nightVibrate ? (byte) 1 : (byte) 0);
        dest.writeByte(vibrateDuringQuiet ? (byte) 1 : (byte) 0);
        dest.writeByte(ledOnCharge ? (byte) 1 : (byte) 0);
        dest.writeByte(autoLock ? (byte) 1 : (byte) 0);
        dest.writeInt(ringDuration);
        dest.writeInt(deviceFamily);
        dest.writeInt(repeatCount);
        dest.writeByte(skipWeekends ? (byte) 1 : (byte) 0);
        dest.writeByte(reminderTrial ? (byte) 1 : (byte) 0);
        dest.writeByte(allowOverride ? (byte) 1 : (byte) 0);
        dest.writeInt(notificationPriority);
        if (replaceTexts == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, ReplaceText>> set = replaceTexts.entrySet();
            dest.writeInt(set.size());
            for (Map.Entry<String, ReplaceText> me : set) {
                dest.writeString(me.getKey());
                dest.writeParcelable(me.getValue(), 0);
            }
        }
        dest.writeByte(vibrateOnReminder ? (byte) 1 : (byte) 0);
        dest.writeInt(pairingTimeout);
        dest.writeByte(autoRetry ? (byte) 1 : (byte) 0);
        dest.writeParcelable(friendNotification, flags);
        dest.writeString(customLabel);
        dest.writeParcelable(highBatteryNotification, flags);
        dest.writeParcelable(lowBatteryNotification, flags);
        dest.writeString(profileLabel);
        dest.writeString(profileName);
        dest.writeInt(retryCount);
        dest.writeString(reminderCategory);
        dest.writeString(reminderDescription);
        // writeList records each item with its class, which is what readList with the QuickReply
        // class loader expects.
        dest.writeList(quickReplyList);
        if (quickReplies == null) {
            dest.writeInt(0);
        } else {
            Set<Map.Entry<String, ArrayList<QuickReply>>> set = quickReplies.entrySet();
            dest.writeInt(set.size());
            for (Map.Entry<String, ArrayList<QuickReply>> me : set) {
                dest.writeString(me.getKey());
                dest.writeList(me.getValue());
            }
        }
        dest.writeByte(scheduleEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(activeAddress);
        dest.writeString(previousAddress);
        dest.writeString(olderAddress);
        dest.writeByte(hasAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(hasCalendar ? (byte) 1 : (byte) 0);
        dest.writeByte(hasTimer ? (byte) 1 : (byte) 0);
        dest.writeInt(reminderMinutes);
        dest.writeByte(leftHanded ? (byte) 1 : (byte) 0);
        dest.writeByte(vibrateOnNotify ? (byte) 1 : (byte) 0);
        dest.writeByte(bandLock ? (byte) 1 : (byte) 0);
        ParcelUtils.writeCalendar(dest, quietStart);
        ParcelUtils.writeCalendar(dest, quietEnd);
        ParcelUtils.writeCalendar(dest, weekdayQuietStart);
        ParcelUtils.writeCalendar(dest, weekdayQuietEnd);
        dest.writeByte(dailyReminder ? (byte) 1 : (byte) 0);
        dest.writeByte(weekendEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(syncPending ? (byte) 1 : (byte) 0);
        dest.writeString(pairingCode);
        dest.writeParcelable(timer, flags);
        dest.writeLong(lastActivityTime);
        dest.writeByte(notificationsMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(callsMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(smsMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(mediaMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(alternateSchedule ? (byte) 1 : (byte) 0);
        dest.writeByte(alarmMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(sleepMode ? (byte) 1 : (byte) 0);
        dest.writeInt(brightnessLevel);
        dest.writeString(vibrationPattern);
        dest.writeByte(wakeUpActive ? (byte) 1 : (byte) 0);
        dest.writeLong(lastNotifyTime);
        dest.writeByte(customWakeTime ? (byte) 1 : (byte) 0);
        dest.writeByte(fridayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(mondayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(saturdayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(sundayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(thursdayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(tuesdayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(wednesdayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(weekdaysOnly ? (byte) 1 : (byte) 0);
        dest.writeString(smsFilter);
        dest.writeInt(wakeRetryCount);
        ParcelUtils.writeCalendar(dest, wakeUpTime);
        dest.writeInt(snoozeMinutes);
        dest.writeInt(snoozeCount);
        dest.writeByte(shakeToDismiss ? (byte) 1 : (byte) 0);
        dest.writeByte(autoDeleteOld ? (byte) 1 : (byte) 0);
        // The up2xx settings follow here in the same order as at the end of the Parcel
        // constructor.
        dest.writeByte(serviceNotificationEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(foregroundServiceEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(resendOnConnect ? (byte) 1 : (byte) 0);
        dest.writeInt(resendDelay);
        dest.writeByte(taskerEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(taskerKey);
        dest.writeByte(shortVibrationAllowed ? (byte) 1 : (byte) 0);
        dest.writeInt(phoneNotificationMode);
        dest.writeInt(notificationIdMode);
        dest.writeByte(notifyWhenDisconnected ? (byte) 1 : (byte) 0);
        dest.writeByte(notifyTagsDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(navigationDisabledInCar ? (byte) 1 : (byte) 0);
        dest.writeByte(navigationIntervalRequired ? (byte) 1 : (byte) 0);
        dest.writeInt(navigationInterval);
        dest.writeByte(screenOnEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(syncRemoval ? (byte) 1 : (byte) 0);
        dest.writeByte(replyEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(wakeUpRepeat ? (byte) 1 : (byte) 0);
        dest.writeByte(zenModeAppEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(zenModeThreshold);
        dest.writeByte(ignoreSilenceMode ? (byte) 1 : (byte) 0);
        dest.writeByte(miuiHelpShown ? (byte) 1 : (byte) 0);
        dest.writeByte(batteryWarningShown ? (byte) 1 : (byte) 0);
        dest.writeByte(profilesHeaderHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationSetupRequested ? (byte) 1 : (byte) 0);
        dest.writeByte(autoEnableBluetooth ? (byte) 1 : (byte) 0);
        dest.writeInt(launcherIconMode);
        dest.writeString(customIconUrl);
        dest.writeString(deviceKey);
        dest.writeString(uniqueId);
        dest.writeInt(aiCredits);
        dest.writeInt(accountType);
        dest.writeString(accountUsername);
        dest.writeString(accountPassword);
        dest.writeString(userId);
        dest.writeString(userName);
    }

    /**
     * Android looks this static field up by name to rebuild parceled instances; both methods
     * simply delegate.
     */
    public static final Creator<UserPreferences> CREATOR = new Creator<UserPreferences>() {
        @Override
        public UserPreferences createFromParcel(Parcel in) {
            return new UserPreferences(in);
        }

        @Override
        public UserPreferences[] newArray(int size) {
            return new UserPreferences[size];
        }
    };

    /**
     * Returns the live map, so changes made through it are saved with this object.
     */
    public HashMap<String, List<ApplicationCustom>> getCustomApplications() {
        return customApplications;
    }

    public boolean isBandDisplayText() {
        return bandDisplayText;
    }

    public boolean isShakeToDismiss() {
        return shakeToDismiss;
    }

    public void setNotifyOnTap(boolean notifyOnTap) {
        this.notifyOnTap = notifyOnTap;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    /**
     * Looks only in the main application map; custom entries of the same package are not
     * consulted, and an unknown package gives null.
     */
    public Application getApplication(String packageName) {
        return applications.get(packageName);
    }

    public String getCustomLabel() {
        return this.customLabel;
    }

    /**
     * Returns the live map that addApplication and removeApplication change.
     */
    public HashMap<String, Application> getApplicationMap() {
        return applications;
    }

    public void setShowBandIcon(boolean showBandIcon) {
        this.showBandIcon = showBandIcon;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public HashMap<String, ApplicationCallCustom> getCallCustoms() {
        return callCustoms;
    }

    public void setShowCallerId(boolean showCallerId) {
        this.showCallerId = showCallerId;
    }

    public HashMap<String, Reminder> getReminders() {
        return reminders;
    }

    public void setBandVibrate(boolean bandVibrate) {
        this.bandVibrate = bandVibrate;
    }

    public boolean isBandVibrate() {
        return bandVibrate;
    }

    public String getProfileLabel() {
        return this.profileLabel;
    }

    public void setBandAlerts(boolean bandAlerts) {
        this.bandAlerts = bandAlerts;
    }

    public void setCallsMuted(boolean callsMuted) {
        this.callsMuted = callsMuted;
    }

    public boolean isQuietHoursEnabled() {
        return quietHoursEnabled;
    }

    public void setBandDisplayText(boolean b) {
        this.bandDisplayText = b;
    }

    public void setSmsMuted(boolean smsMuted) {
        this.smsMuted = smsMuted;
    }

    public boolean isWeekendQuietEnabled() {
        return weekendQuietEnabled;
    }

    public void setMediaMuted(boolean mediaMuted) {
        this.mediaMuted = mediaMuted;
    }

    public boolean isBluetoothOnly() {
        return bluetoothOnly;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setAlarmMuted(boolean alarmMuted) {
        this.alarmMuted = alarmMuted;
    }

    public void setLastNotifyTime(long time) {
        this.lastNotifyTime = time;
    }

    public void setSleepMode(boolean sleepMode) {
        this.sleepMode = sleepMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVibrationPattern(String vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }

    /**
     * Null becomes "", so name checks such as isGtrModel can call string methods on the result
     * directly.
     */
    public String getBandName() {
        if (this.a115 == null) {
            return "";
        }
        return this.a115;
    }

    /**
     * Same as getProfiles(false), so an empty profile list gets one profile added before it is
     * returned.
     */
    public ArrayList<UserPreferences> getProfilesList() {
        return getProfiles(false);
    }

    public void setMuteMode(int muteMode) {
        this.muteMode = muteMode;
    }

    public void setCustomWakeTime(boolean customWakeTime) {
        this.customWakeTime = customWakeTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isBandSupported() {
        return bandSupported;
    }

    /**
     * Replaces the incoming-call entry with a fresh default built from the Context, dropping any
     * changes made to the old one.
     */
    public void resetCallIncoming(Context context) {
        callIncoming = new ApplicationCallIncoming(context);
    }

    /**
     * Replaces the missed-call entry with a fresh default built from the Context, dropping any
     * changes made to the old one.
     */
    public void resetCallMissed(Context context) {
        callMissed = new ApplicationCallMissed(context);
    }

    public void setCooldownSeconds(int cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
    }

    public void setFridayEnabled(boolean fridayEnabled) {
        this.fridayEnabled = fridayEnabled;
    }

    public boolean isNightVibrate() {
        return nightVibrate;
    }

    public void setBandSupported(boolean bandSupported) {
        this.bandSupported = bandSupported;
    }

    public void setMondayEnabled(boolean mondayEnabled) {
        this.mondayEnabled = mondayEnabled;
    }

    public boolean isVibrateDuringQuiet() {
        return vibrateDuringQuiet;
    }

    public void setNightVibrate(boolean nightVibrate) {
        this.nightVibrate = nightVibrate;
    }

    public void setSaturdayEnabled(boolean saturdayEnabled) {
        this.saturdayEnabled = saturdayEnabled;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

    public boolean isLedOnCharge() {
        return ledOnCharge;
    }

    public void setVibrateDuringQuiet(boolean vibrateDuringQuiet) {
        this.vibrateDuringQuiet = vibrateDuringQuiet;
    }

    public void setSundayEnabled(boolean sundayEnabled) {
        this.sundayEnabled = sundayEnabled;
    }

    public boolean isAutoLock() {
        return autoLock;
    }

    public void setLedOnCharge(boolean ledOnCharge) {
        this.ledOnCharge = ledOnCharge;
    }

    public void setThursdayEnabled(boolean thursdayEnabled) {
        this.thursdayEnabled = thursdayEnabled;
    }

    public boolean isSkipWeekends() {
        return skipWeekends;
    }

    public void setQuietHoursEnabled(boolean quietHoursEnabled) {
        this.quietHoursEnabled = quietHoursEnabled;
    }

    public void setAutoLock(boolean autoLock) {
        this.autoLock = autoLock;
    }

    public void setTuesdayEnabled(boolean tuesdayEnabled) {
        this.tuesdayEnabled = tuesdayEnabled;
    }

    public ArrayList<QuickReply> getQuickRepliesWithDefault(Context context) {
        return getQuickReplies(context, false, null);
    }

    public boolean isReminderTrial() {
        return reminderTrial;
    }

    public void setQuietEndAlt(Calendar quietEndAlt) {
        this.quietEndAlt = quietEndAlt;
    }

    public void setRingDuration(int ringDuration) {
        this.ringDuration = ringDuration;
    }

    public void setWednesdayEnabled(boolean wednesdayEnabled) {
        this.wednesdayEnabled = wednesdayEnabled;
    }

    public boolean isAllowOverride() {
        return allowOverride;
    }

    public void setWeekendEnd(Calendar weekendEnd) {
        this.weekendEnd = weekendEnd;
    }

    public void setDeviceFamily(int deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public void setWeekdaysOnly(boolean weekdaysOnly) {
        this.weekdaysOnly = weekdaysOnly;
    }

    public boolean isVibrateOnReminder() {
        return vibrateOnReminder;
    }

    public void setVibrateOnReminder(boolean vibrateOnReminder) {
        this.vibrateOnReminder = vibrateOnReminder;
    }

    public void setQuietStartAlt(Calendar quietStartAlt) {
        this.quietStartAlt = quietStartAlt;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setSmsFilter(String smsFilter) {
        this.smsFilter = smsFilter;
    }

    public boolean isDndEnabled() {
        return dndEnabled;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public void setWeekendStart(Calendar weekendStart) {
        this.weekendStart = weekendStart;
    }

    public void setSkipWeekends(boolean skipWeekends) {
        this.skipWeekends = skipWeekends;
    }

    public void setWakeRetryCount(int wakeRetryCount) {
        this.wakeRetryCount = wakeRetryCount;
    }

    public boolean isRepeatNotifications() {
        return repeatNotifications;
    }

    public void setWeekendQuietEnabled(boolean weekendQuietEnabled) {
        this.weekendQuietEnabled = weekendQuietEnabled;
    }

    public void setReminderTrial(boolean reminderTrial) {
        this.reminderTrial = reminderTrial;
    }

    public boolean isAutoDeleteOld() {
        return autoDeleteOld;
    }

    public boolean isVibrateOnCall() {
        return vibrateOnCall;
    }

    public void setBluetoothOnly(boolean bluetoothOnly) {
        this.bluetoothOnly = bluetoothOnly;
    }

    public void setAllowOverride(boolean allowOverride) {
        this.allowOverride = allowOverride;
    }

    public void setSnoozeCount(int snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    public int getPairingState() {
        return l112;
    }

    /**
     * isTouchEnabled returns false in this class, so here the result is the stored flag.
     */
    public boolean isVibrateWhenLocked() {
        return vibrateWhenLocked || isTouchEnabled();
    }

    public void setDndEnabled(boolean dndEnabled) {
        this.dndEnabled = dndEnabled;
    }

    public void setNotificationPriority(int notificationPriority) {
        this.notificationPriority = notificationPriority;
    }

    public void setShakeToDismiss(boolean shakeToDismiss) {
        this.shakeToDismiss = shakeToDismiss;
    }

    /**
     * Reverse lookup of the reminder's key through AppUtils.findKeyByValue over the reminder map;
     * removeReminder uses it before deleting.
     */
    public String getReminderKey(Reminder reminder) {
        return AppUtils.findKeyByValue(this.reminders, reminder);
    }

    public boolean isMuteNotifications() {
        return this.muteNotifications;
    }

    public boolean isSilentMode() {
        return this.silentMode;
    }

    public void setRepeatNotifications(boolean repeatNotifications) {
        this.repeatNotifications = repeatNotifications;
    }

    public boolean isScheduleEnabled() {
        return scheduleEnabled;
    }

    public void setAutoDeleteOld(boolean autoDeleteOld) {
        this.autoDeleteOld = autoDeleteOld;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean hasAlarm() {
        return this.hasAlarm;
    }

    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

    /**
     * Keyed by package name, so adding a second Application for the same package replaces the
     * first.
     */
    public void addApplication(Application application) {
        applications.put(application.getPackageName(), application);
    }

    /**
     * Starts a new list for a package on first use and appends otherwise; the same entry can be
     * added twice.
     */
    public void addCustomApplication(ApplicationCustom custom) {
        if (customApplications.get(custom.getPackageName()) == null) {
            ArrayList<ApplicationCustom> list = new ArrayList<>();
            list.add(custom);
            customApplications.put(custom.getPackageName(), list);
        } else {
            customApplications.get(custom.getPackageName()).add(custom);
        }
    }

    /**
     * isSupportedDevice returns true in this class, so this returns true whatever autoStart holds.
     */
    public boolean isAutoStart() {
        return autoStart || isSupportedDevice();
    }

    public boolean hasCalendar() {
        return this.hasCalendar;
    }

    public void setProfileLabel(String profileLabel) {
        this.profileLabel = profileLabel;
    }

    public int getMode() {
        return mode;
    }

    public Calendar getQuietEnd() {
        return quietEnd;
    }

    public boolean isNotifyAllDay() {
        return notifyAllDay;
    }

    public boolean hasTimer() {
        return this.hasTimer;
    }

    public void setNotifyOnWake(boolean notifyOnWake) {
        this.notifyOnWake = notifyOnWake;
    }

    public boolean isNotifyOnWake() {
        return notifyOnWake;
    }

    /**
     * Changing the profile name also changes getKey, so the next save is filed under the new key.
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getBandMacKey() {
        return getBandMac();
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public boolean isBandLock() {
        return bandLock;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    public void setProfiles(ArrayList profiles) {
        this.profiles = profiles;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public boolean isDailyReminder() {
        return dailyReminder;
    }

    public void setMuteNotifications(boolean muteNotifications) {
        this.muteNotifications = muteNotifications;
    }

    public void setReminderCategory(String reminderCategory) {
        this.reminderCategory = reminderCategory;
    }

    /**
     * These capability checks return fixed answers in this class; getLedPattern, getHapticPattern,
     * getVibrationCount and isVibrateWhenLocked build their results on such answers.
     */
    public boolean isLegacyBand() {
        return false;
    }

    public boolean isLegacyFirmware() {
        return false;
    }

    public Calendar getWeekdayQuietEnd() {
        return weekdayQuietEnd;
    }

    public boolean isLedFlash() {
        return ledFlash;
    }

    public boolean isWeekendEnabled() {
        return weekendEnabled;
    }

    public void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
    }

    public void setReminderDescription(String reminderDescription) {
        this.reminderDescription = reminderDescription;
    }

    public boolean isQuietEnabled() {
        return quietEnabled;
    }

    public boolean isSyncPending() {
        return syncPending;
    }

    public void setNotifyAllDay(boolean notifyAllDay) {
        this.notifyAllDay = notifyAllDay;
    }

    public void setQuickReplyList(ArrayList quickReplyList) {
        this.quickReplyList = quickReplyList;
    }

    public boolean isDimScreen() {
        return dimScreen;
    }

    public boolean isNotificationsMuted() {
        return notificationsMuted;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public int getMuteMode() {
        return muteMode;
    }

    public boolean isAlwaysOn() {
        return alwaysOn;
    }

    public boolean isCallsMuted() {
        return callsMuted;
    }

    public void setLedFlash(boolean ledFlash) {
        this.ledFlash = ledFlash;
    }

    public void setVibrationCount(int vibrationCount) {
        this.vibrationCount = vibrationCount;
    }

    public boolean isMirrorNotifications() {
        return mirrorNotifications;
    }

    public boolean isSmsMuted() {
        return smsMuted;
    }

    public void setQuietEnabled(boolean quietEnabled) {
        this.quietEnabled = quietEnabled;
    }

    public void setVibrateOnCall(boolean vibrateOnCall) {
        this.vibrateOnCall = vibrateOnCall;
    }

    public boolean isWakeLock() {
        return wakeLock;
    }

    public boolean isMediaMuted() {
        return mediaMuted;
    }

    public void setDimScreen(boolean dimScreen) {
        this.dimScreen = dimScreen;
    }

    public void setVibrateWhenLocked(boolean vibrateWhenLocked) {
        this.vibrateWhenLocked = vibrateWhenLocked;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isAlarmMuted() {
        return alarmMuted;
    }

    public void setAlwaysOn(boolean alwaysOn) {
        this.alwaysOn = alwaysOn;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    // The AI credits purchase being verified (AiSettingsActivity)
    @SerializedField
    @ExposedField
    @SerializedName("orderId")
    public String orderId;
    /**
     * Neither purchase field is written to the Parcel, so a broadcast copy carries null for both;
     * both carry the same two annotations as the l-prefixed fields.
     */
    @SerializedField
    @ExposedField
    @SerializedName("purchaseToken")
    public String purchaseToken;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPairingCode() {
        return pairingCode;
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public boolean isSleepMode() {
        return sleepMode;
    }

    public void setMirrorNotifications(boolean mirrorNotifications) {
        this.mirrorNotifications = mirrorNotifications;
    }

    public void setScheduleEnabled(boolean scheduleEnabled) {
        this.scheduleEnabled = scheduleEnabled;
    }

    public boolean isSplitScreen() {
        return splitScreen;
    }

    public void setWakeLock(boolean wakeLock) {
        this.wakeLock = wakeLock;
    }

    public void setHasAlarm(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public int getQuietDelay() {
        return quietDelay;
    }

    public void setQuietDelay(int quietDelay) {
        this.quietDelay = quietDelay;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public void setHasCalendar(boolean hasCalendar) {
        this.hasCalendar = hasCalendar;
    }

    public int getCooldownSeconds() {
        return cooldownSeconds;
    }

    public long getLastActivityTime() {
        return this.lastActivityTime;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    public void setHasTimer(boolean hasTimer) {
        this.hasTimer = hasTimer;
    }

    public boolean isNotifyOnConnect() {
        return notifyOnConnect;
    }

    public boolean isCustomWakeTime() {
        return customWakeTime;
    }

    public void setSplitScreen(boolean splitScreen) {
        this.splitScreen = splitScreen;
    }

    public void setReminderMinutes(int reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    public String getVibrationPattern() {
        return vibrationPattern;
    }

    /**
     * Does nothing in this class; callers may invoke it without effect.
     */
    public void onDisplayTextChanged(String text) {
    }

    /**
     * Does nothing in this class; onLoaded forwards to it.
     */
    public void prepare(Context context) {
    }

    public boolean isNotifyOnDisconnect() {
        return notifyOnDisconnect;
    }

    public boolean isFridayEnabled() {
        return fridayEnabled;
    }

    public void setBandLock(boolean bandLock) {
        this.bandLock = bandLock;
    }

    public boolean isBatteryAlert() {
        return batteryAlert;
    }

    public boolean isMondayEnabled() {
        return mondayEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setQuietEnd(Calendar quietEnd) {
        this.quietEnd = quietEnd;
    }

    public int getRingDuration() {
        return ringDuration;
    }

    public int getWakeRetryCount() {
        return wakeRetryCount;
    }

    public boolean isNotifyOnRepeat() {
        return notifyOnRepeat;
    }

    public int getSleepTimeout() {
        return sleepTimeout;
    }

    public boolean isSaturdayEnabled() {
        return saturdayEnabled;
    }

    public boolean isTouchEnabled() {
        return false;
    }

    public void setNotifyOnConnect(boolean notifyOnConnect) {
        this.notifyOnConnect = notifyOnConnect;
    }

    public boolean isGestureEnabled() {
        return false;
    }

    public void setWeekdayQuietEnd(Calendar weekdayQuietEnd) {
        this.weekdayQuietEnd = weekdayQuietEnd;
    }

    public boolean isAutoBrightness() {
        return false;
    }

    public int getDeviceFamily() {
        return deviceFamily;
    }

    public boolean isWristEnabled() {
        return false;
    }

    public boolean isFallDetect() {
        return false;
    }

    public Calendar getWakeUpTime() {
        return wakeUpTime;
    }

    public boolean isNotifyOnTap() {
        return notifyOnTap;
    }

    public boolean isSundayEnabled() {
        return sundayEnabled;
    }

    public void setNotifyOnDisconnect(boolean notifyOnDisconnect) {
        this.notifyOnDisconnect = notifyOnDisconnect;
    }

    public void setQuietStart(Calendar quietStart) {
        this.quietStart = quietStart;
    }

    public Calendar getQuietStart() {
        return quietStart;
    }

    public boolean isWaterAlert() {
        return false;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getSnoozeCount() {
        return snoozeCount;
    }

    public boolean isShowBandIcon() {
        return showBandIcon;
    }

    public boolean isThursdayEnabled() {
        return thursdayEnabled;
    }

    public void setBatteryAlert(boolean batteryAlert) {
        this.batteryAlert = batteryAlert;
    }

    public boolean isHeartAlert() {
        return false;
    }

    public void setWeekdayQuietStart(Calendar weekdayQuietStart) {
        this.weekdayQuietStart = weekdayQuietStart;
    }

    public Calendar getWeekdayQuietStart() {
        return weekdayQuietStart;
    }

    public int getNotificationPriority() {
        return notificationPriority;
    }

    /**
     * Always null in this class.
     */
    public String getPlaceholder() {
        return null;
    }

    public boolean isShowCallerId() {
        return showCallerId;
    }

    public boolean isTuesdayEnabled() {
        return tuesdayEnabled;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public void setDailyReminder(boolean dailyReminder) {
        this.dailyReminder = dailyReminder;
    }

    public boolean isWednesdayEnabled() {
        return wednesdayEnabled;
    }

    public void setLedPattern(String ledPattern) {
        this.ledPattern = ledPattern;
    }

    public void setWeekendEnabled(boolean weekendEnabled) {
        this.weekendEnabled = weekendEnabled;
    }

    public int getPairingTimeout() {
        return pairingTimeout;
    }

    public boolean isBandAlerts() {
        return bandAlerts;
    }

    public boolean isWeekdaysOnly() {
        return weekdaysOnly;
    }

    public void setHapticPattern(String hapticPattern) {
        this.hapticPattern = hapticPattern;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public boolean isOldFirmware() {
        return false;
    }

    /**
     * Creates the replace-text map on first use; the returned map is the stored one, so changes to
     * it are saved.
     */
    public HashMap<String, ReplaceText> getReplaceTexts() {
        if (this.replaceTexts == null) {
            this.replaceTexts = new HashMap<>();
        }
        return this.replaceTexts;
    }

    /**
     * Stores "" in place of null, so after the first read the JSON holds an empty string instead
     * of omitting the key.
     */
    public String getSecondaryLabel() {
        if (secondaryLabel == null) {
            secondaryLabel = "";
        }
        return this.secondaryLabel;
    }

    /**
     * Stores "" in place of null, like getSecondaryLabel.
     */
    public String getPrimaryLabel() {
        if (primaryLabel == null) {
            primaryLabel = "";
        }
        return this.primaryLabel;
    }

    /**
     * Fixed true in this class; isDeviceConnected returns this value, so it is true as well.
     */
    public boolean isNewFirmware() {
        return true;
    }

    public boolean isShortcutEnabled() {
        return false;
    }

    public boolean isHeartRateAvailable() {
        return true;
    }

    public boolean isWatchFace() {
        return false;
    }

    /**
     * Forwards to isNewFirmware, which returns true in this class.
     */
    public boolean isDeviceConnected() {
        return isNewFirmware();
    }

    public boolean isBandOnline() {
        return false;
    }

    public boolean isSupportedDevice() {
        return true;
    }

    /**
     * True when the default locale's language is "zh"; the Context argument is not read.
     */
    public boolean isPurchaseRestricted(Context context) {
        return Locale.getDefault().getLanguage().equals(new Locale("zh").getLanguage());
    }

    /**
     * Stores the name lowercased. A null name is ignored; an empty name is stored only when
     * fromPairing is set, so other callers cannot clear a known name.
     */
    public void setBandName(String name, boolean fromPairing) {
        if (name != null && (fromPairing || !name.isEmpty())) {
            new StringBuilder().append("setBandName = ").append(name).append(" ").append(AppUtils.getCallerStackTrace());
            a115 = name.toLowerCase();
        }
    }

    public boolean isAlertsSupported() {
        return false;
    }

    public boolean isLegacyDisplay() {
        return false;
    }

    public boolean isVibrateOnNotify() {
        return this.vibrateOnNotify;
    }

    /**
     * Keeps a most-recent-first list of three addresses. Example with active A, previous B, older
     * C: passing B gives B, A, C; passing C gives C, B, A; passing a new D gives D, A, B and drops
     * C. Passing the active address changes nothing.
     */
    public void rotateAddress(String address) {
        if (address.equals(activeAddress)) return;
        if (address.equals(previousAddress)) {
            String temp = activeAddress;
            activeAddress = address;
            previousAddress = temp;
        } else if (address.equals(olderAddress)) {
            String temp = activeAddress;
            activeAddress = address;
            olderAddress = temp;
        } else {
            olderAddress = previousAddress;
            previousAddress = activeAddress;
            activeAddress = address;
        }
    }

    /**
     * Zero means unset: 3 is substituted and stored.
     */
    public int getReminderMinutes() {
        if (this.reminderMinutes == 0) {
            this.reminderMinutes = 3;
        }
        return this.reminderMinutes;
    }

    /**
     * Fixed answers in this class.
     */
    public int getSupportedVersion() {
        return 2;
    }

    public int getDefaultVersion() {
        return 0;
    }

    /**
     * Same as getBandName, "" when unset.
     */
    public String getBandNameForDisplay() {
        return getBandName();
    }

    /**
     * Acts only when mac is non-null. The name is stored as given, without lowercasing, when it is
     * non-null and either allowEmpty is set or it is non-empty; the MAC is always stored
     * uppercased.
     */
    public void setBandIdentity(String mac, String name, boolean allowEmpty) {
        if (mac != null) {
            if (name != null && (allowEmpty || !name.isEmpty())) {
                this.a115 = name;
            }
            a114 = mac.toUpperCase();
        }
    }

    /**
     * Shows the raw stored MAC, band name and profile name, without the uppercasing that
     * getBandMac applies.
     */
    @Override
    public String toString() {
        return TAG + "{bandMAC=" + a114 + ",bandName=" + a115 + ",profileName=" + profileName + "}";
    }
    // Names other parts of the app use for members above

    public static void init(Context ctx) {
        getInstance(ctx);
    }

    /**
     * Returns a new plain Gson from createGson on each call.
     */
    public static Gson getGson() {
        return createGson();
    }

    public static Gson getWelcomeGson() {
        return createSyncGson();
    }

    /**
     * Same as loadPreferences, including replacing currentInstance with whatever it parses.
     */
    public static UserPreferences loadFromStream(Context ctx, InputStream inputStream) {
        return loadPreferences(ctx, inputStream);
    }

    /**
     * Reads the runtime-only extras map, so keys come from storeExtra and nothing survives a
     * restart.
     */
    public Object getActionSettings(String key) {
        return getExtra(key);
    }

    /**
     * getPairedAddress and getDiscoveryAddress both return the uppercased band MAC, the same value
     * as getBandMac.
     */
    public String getPairedAddress() {
        return getBandMac();
    }

    public String getPairedName() {
        return getBandName();
    }

    public String getDiscoveryAddress() {
        return getBandMac();
    }

    /**
     * Same as setBandIdentity, so the MAC is uppercased and the name kept as given.
     */
    public void setDeviceInfo(String mac, String name, boolean allowEmpty) {
        setBandIdentity(mac, name, allowEmpty);
    }

    /**
     * The boolean argument is not read; this stores the key just like setDeviceKey(String).
     */
    public void setDeviceKey(String deviceKey, boolean unused) {
        this.deviceKey = deviceKey;
    }

    /**
     * Same as resetState, clearing the eight band and profile fields.
     */
    public void resetDevice(Context context, boolean b) {
        resetState(context, b);
    }

    /**
     * Copies only the eight band and profile fields from other, not the whole object.
     */
    public void applyPreferences(UserPreferences other) {
        copyBandState(other);
    }

    /**
     * Same as getKey: the profile name, or the uppercased band MAC when no profile name is set.
     */
    public String getProfileId() {
        return getKey();
    }

    /**
     * True for any non-empty URL; the initial value is "" so a fresh object has no custom icon.
     */
    public boolean hasCustomIcon() {
        return !TextUtils.isEmpty(customIconUrl);
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    /**
     * getSwitchMode and switchToNextMode expose muteMode and toggleMuteMode under other names.
     */
    public int getSwitchMode() {
        return getMuteMode();
    }

    public void switchToNextMode() {
        toggleMuteMode();
    }

    /**
     * Goes through setWakeUpActiveState, so lastNotifyTime is reset when the state actually
     * changes.
     */
    public void setWakeUpEnabled(boolean enabled) {
        setWakeUpActiveState(enabled);
    }

    public boolean isShowCallerName() {
        return isShowCallerId();
    }

    public boolean isVibrateLocked() {
        return isBandVibrate();
    }

    public HashMap<String, ApplicationCallCustom> getCallCustomMap() {
        return getCallCustoms();
    }

    public String getReminderId(Reminder reminder) {
        return getReminderKey(reminder);
    }

    public Application getDefaultApplication(Context context) {
        return getGenericApplication(context);
    }

    public CustomNotification getLowBatteryApplication(Context context) {
        return getLowBatteryNotification(context);
    }

    public CustomNotification getHighBatteryApplication(Context context) {
        return getHighBatteryNotification(context);
    }

    public CustomNotification newCustomNotification(Context context) {
        return getFriendNotification(context);
    }

    /**
     * getSaveTime and getLastUpdate both return the stamp set by updateLastActivity.
     */
    public long getSaveTime() {
        return getLastActivityTime();
    }

    public long getLastUpdate() {
        return getLastActivityTime();
    }

    /**
     * Reloads from storage and may replace currentInstance, not this object.
     */
    public void reload(Context context) {
        restorePreferences(context);
    }

    public void onLoaded(Context context) {
        prepare(context);
    }

    /**
     * A null count is stored as 0 instead of failing on unboxing.
     */
    public void setCredits(Integer credits) {
        this.aiCredits = credits == null ? 0 : credits;
    }

    public boolean isServiceNotificationEnabled() {
        return serviceNotificationEnabled;
    }

    public boolean isForegroundServiceEnabled() {
        return foregroundServiceEnabled;
    }

    public boolean isResendOnConnect() {
        return resendOnConnect;
    }

    public int getResendDelay() {
        return resendDelay;
    }

    public boolean isTaskerEnabled() {
        return taskerEnabled;
    }

    public String getTaskerKey() {
        return taskerKey;
    }

    public boolean isShortVibrationAllowed() {
        return shortVibrationAllowed;
    }

    public int getPhoneNotificationMode() {
        return phoneNotificationMode;
    }

    public int getNotificationIdMode() {
        return notificationIdMode;
    }

    public boolean isNotifyWhenDisconnected() {
        return notifyWhenDisconnected;
    }

    public boolean isNotifyTagsDisabled() {
        return notifyTagsDisabled;
    }

    // The Navigation screen's switches and remind distance
    public boolean isNavigationEnabled() {
        return notifyOnDisconnect;
    }

    public boolean isNavigationDisabledInCar() {
        return navigationDisabledInCar;
    }

    public boolean isNavigationManeuverUpdates() {
        return batteryAlert;
    }

    public boolean isNavigationIntervalRequired() {
        return navigationIntervalRequired;
    }

    public int getNavigationInterval() {
        return navigationInterval;
    }

    /**
     * Shares pollInterval, so an unset value becomes 500 here and is stored on the field.
     */
    public int getNavigationDistanceThreshold() {
        return getPollInterval();
    }

    public boolean isMuteWhileNavigating() {
        return notifyOnConnect;
    }

    public boolean isScreenOnEnabled() {
        return screenOnEnabled;
    }

    public boolean isSyncRemoval() {
        return syncRemoval;
    }

    /**
     * Starts true through its field initializer, so JSON lacking the key leaves replies enabled.
     */
    public boolean isReplyEnabled() {
        return replyEnabled;
    }

    public void setReplyEnabled(boolean replyEnabled) {
        this.replyEnabled = replyEnabled;
    }

    public boolean isWakeUpRepeat() {
        return wakeUpRepeat;
    }

    public boolean isZenModeAppEnabled() {
        return zenModeAppEnabled;
    }

    public int getZenModeThreshold() {
        return zenModeThreshold;
    }

    public boolean isIgnoreSilenceMode() {
        return ignoreSilenceMode;
    }

    public void setIgnoreSilenceMode(boolean ignoreSilenceMode) {
        this.ignoreSilenceMode = ignoreSilenceMode;
    }

    public boolean isMiuiHelpShown() {
        return miuiHelpShown;
    }

    public void setMiuiHelpShown(boolean miuiHelpShown) {
        this.miuiHelpShown = miuiHelpShown;
    }

    public boolean isBatteryWarningShown() {
        return batteryWarningShown;
    }

    public void setBatteryWarningShown(boolean batteryWarningShown) {
        this.batteryWarningShown = batteryWarningShown;
    }

    public boolean isProfilesHeaderHidden() {
        return profilesHeaderHidden;
    }

    public void setNotificationSetupRequested(boolean notificationSetupRequested) {
        this.notificationSetupRequested = notificationSetupRequested;
    }

    public boolean isAutoEnableBluetooth() {
        return autoEnableBluetooth;
    }

    public int getLauncherIconMode() {
        return launcherIconMode;
    }

    public String getCustomIconUrl() {
        return customIconUrl;
    }

    /**
     * Same effect as the two-argument setDeviceKey.
     */
    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getAiCredits() {
        return aiCredits;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAccountUsername() {
        return accountUsername;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

}
