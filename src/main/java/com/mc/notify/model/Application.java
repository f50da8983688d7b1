/*
 * Holds one per-package notification rule: its settings, the text of the notification being
 * handled, and the checks that decide whether that notification is acted on. shouldNotify is the
 * gate; it reads the shared UserPreferences and then runs time window, weekday, contact, include,
 * exclude, ringer, DND and screen-state checks in a fixed order, returning false at the first
 * rejection. Settings travel in forms that must stay in step: Gson JSON under the short
 * @SerializedName keys, and a Parcel whose write and read order mirror each other field for field.
 * Many getters replace null or zero with a default and store it back, so that default is what
 * later gets written.
 */
package com.mc.notify.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.mc.notify.ApplicationMC;
import com.mc.notify.NotificationService;
import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;

import app.config3.ConfigLoader;

import app.codec2.AppConstants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import app.util2.AppUtils;

/**
 * Implements Parcelable and Serializable; the public fields are the state, and most accessors read
 * or write one field directly with no checks.
 */
public class Application implements Parcelable, Serializable
{
	public static final String TAG = Application.class.getSimpleName();

	@SerializedName("a101")
	public String label;

	@SerializedName("a102")
	public String packageName;
	@SerializedName("a103")
	public int snoozeMinutes;
	/**
	 * shouldNotify returns false as soon as this is set, right after the preferences check and
	 * before any rule filter.
	 */
	@SerializedName("s101")
	public boolean disabled;
	@SerializedName("i101")
	public boolean ignoreAll;
	@SerializedName("i102")
	public String soundName;
	@SerializedName("i103")
	public int notificationFlags;
	@SerializedName("i104")
	public boolean ignoreScreenState;

	@SerializedName("s102")
	public boolean ignoreOngoing;
	@SerializedName("s103")
	public int priority;
	@SerializedName("s104")
	public boolean ignoreRingMode;
	@SerializedName("s105")
	public boolean ignoreVibrateMode;
	@SerializedName("s106")
	public boolean ignoreSilentMode;
	@SerializedName("s107")
	public int minWords;
	@SerializedName("s108")
	public boolean unlockedOnly;
	@SerializedName("s109")
	public boolean screenOnOnly;
	@SerializedName("s110")
	public boolean ignoreWhenPhoneCall;
	@SerializedName("s111")
	public boolean ignoreUnlocked;
	@SerializedName("s112")
	public boolean timeFilterEnabled;
	
	/**
	 * Zero turns the DND check in shouldNotify off; otherwise an interruption-filter value at or
	 * above it rejects while ignoreDndMode is set.
	 */
	@SerializedName("s113")
	public int dndThreshold;
	@SerializedName("s114")
	public boolean ignoreDndMode;
	@SerializedName("s115")
	public boolean ignoreAndroidAuto;
	@SerializedName("s116")
	public boolean ignoreCharging;

	@SerializedName("s117")
	public boolean showPreview;
	@SerializedName("s118")
	public String summaryText;
	@SerializedName("s119")
	public boolean ignoreBatterySaver;
	/**
	 * A stored zero reads back as 1 through getMaxLines.
	 */
	@SerializedName("s120")
	public int maxLines;
	@SerializedName("s121")
	public boolean navigationMode;
	/**
	 * A stored zero reads back as 3 through getDisplayMode, which also writes the 3 back.
	 */
	@SerializedName("s122")
	public int displayMode;
	@SerializedName("s123")
	public String lockScreenText;
	@SerializedName("s124")
	public boolean hideTextOnLockScreen;

	@SerializedName("s125")
	public boolean ignoreCarMode;
	@SerializedName("s126")
	public boolean ignoreCallState;
	@SerializedName("s127")
	public boolean ignoreWhenLocked;
	@SerializedName("s128")
	public boolean ignoreLowBattery;
	@SerializedName("s129")
	public boolean highlighted;

	@SerializedName("s130")
	public boolean keepAlive;
	@SerializedName("s131")
	public boolean sendToWatch;
	/**
	 * Set true by the package constructors and by several applyPackageDefaults branches;
	 * shouldNotify reads disabled, not this flag.
	 */
	@SerializedName("s132")
	public boolean enabled;
	@SerializedName("s133")
	public boolean ignoreHeadsUp;
	/**
	 * True by default in the no-argument constructor, and forced true together with
	 * highPriorityAlert for messenger and social packages by the package constructor.
	 */
	@SerializedName("s134")
	public boolean alwaysAlert;
	
	@SerializedName("s135")
	public boolean highPriorityAlert;

	@SerializedName("s136")
	public boolean ignoreBackground;
	@SerializedName("s137")
	public boolean ignoreTouch;
	@SerializedName("s138")
	public boolean ignoreLockScreen;
	@SerializedName("s139")
	public boolean ignoreRepeating;
	/**
	 * A stored zero reads back as 6 through getMinMatchLength.
	 */
	@SerializedName("s140")
	public int minMatchLength;

	/**
	 * Returned by getActiveFilterText only while useCustomText is set; getFilterText returns it
	 * regardless.
	 */
	@SerializedName("s141")
	public String filterText;

	@SerializedName("s142")
	public boolean useCustomText;
	@SerializedName("s143")
	public boolean showOnlyFirst;

	@SerializedName("s144")
	public boolean autoDismiss;

	@SerializedName("v101")
	public boolean useCustomVibration;
	/**
	 * Parcelled with writeIntArray and createIntArray, which record the length, so a null array
	 * comes back null.
	 */
	@SerializedName("v103")
	public int[] vibrationPattern;

	@SerializedName("a104")
	public int pendingCount;
	@SerializedName("a105")
	public int iconResId;

	@SerializedName("a106")
	public String appLabel;
	@SerializedName("a107")
	public String packageLabel;

	@SerializedName("a108")
	public boolean ignoreNotificationSound;
	@SerializedName("a109")
	public boolean vibrateRepeat;
	@SerializedName("a110")
	public int repeatCount;
	/**
	 * Kept as a string; setTypeCodeInt stores the decimal form and getTypeCodeInt parses it back,
	 * giving 0 for null or non-numeric text.
	 */
	@SerializedName("a111")
	public String typeCode;
	@SerializedName("a112")
	public int repeatIndex;

	@SerializedName("n101")
	public String bodyText;
	@SerializedName("n102")
	public String titleText;
	@SerializedName("n103")
	public String subjectText;
	/**
	 * Filled from the StatusBarNotification by setStatusBarNotification, together with
	 * notificationKey and notificationColor, so these survive parcelling while the notification
	 * object does not.
	 */
	@SerializedName("n104")
	public int notificationId;
	@SerializedName("n105")
	public String notificationKey;
	@SerializedName("n106")
	public int notificationColor;
	@SerializedName("n107")
	public String ignoredBodyText;
	@SerializedName("n108")
	public String ignoredTitleText;
	@SerializedName("n109")
	public String extraText;
	@SerializedName("n110")
	public long postTime;

	/**
	 * Backs isSuppressHeadsUp and setSuppressHeadsUp despite its name.
	 */
	@SerializedName("s166")
	public boolean customTag;

	@SerializedName("s146")
	public boolean showOnLockScreen;
	@SerializedName("s147")
	public boolean dismissible;
	@SerializedName("s148")
	public boolean groupSummary;
	/**
	 * Also gates matchesIncludeFilter: includeWords is applied only while this flag is set.
	 */
	@SerializedName("s149")
	public boolean sticky;
	/**
	 * Entries are separated by the literal ;;;||;;; and compared in lower case, the same format
	 * excludeWords uses.
	 */
	@SerializedName("s150")
	public String includeWords;
	@SerializedName("s151")
	public boolean excludeFilterEnabled;
	@SerializedName("s152")
	public String excludeWords;
	@SerializedName("s153")
	public boolean contactFilterEnabled;
	/**
	 * Space-separated words; matchesContactFilter accepts a text that contains any one of them.
	 */
	@SerializedName("s154")
	public String contactName;

	/**
	 * Only hour and minute matter to isWithinTimeRange; the date part is whatever day the calendar
	 * was created on or restored to.
	 */
	@SerializedName("s156")
	public Calendar quietStart;
	@SerializedName("s157")
	public Calendar quietEnd;
	/**
	 * When set, isWithinAllowedTime skips the quietStart to quietEnd window entirely.
	 */
	@SerializedName("s158")
	public boolean alwaysOn;
	// days filter
	@SerializedName("s159")
	public boolean ignoreMonday;
	@SerializedName("s160")
	public boolean ignoreTuesday;
	@SerializedName("s161")
	public boolean ignoreWednesday;
	@SerializedName("s162")
	public boolean ignoreThursday;
	@SerializedName("s163")
	public boolean ignoreFriday;
	@SerializedName("s164")
	public boolean ignoreSaturday;
	@SerializedName("s165")
	public boolean ignoreSunday;

	@SerializedName("s168")
	public int version;
	// Rule settings the notification service and the screens read
	@SerializedName("ap301")
	public int countLimit;
	@SerializedName("ap302")
	public int countOffset;
	@SerializedName("ap303")
	public boolean countCheckEnabled;
	@SerializedName("ap304")
	public boolean filterLinesEnabled;
	@SerializedName("ap305")
	public String filterLines;
	@SerializedName("ap306")
	public boolean fullContent;
	@SerializedName("ap307")
	public int fullContentDelay;
	@SerializedName("ap308")
	public boolean ignoreGroupChats;
	@SerializedName("ap309")
	public boolean ignoreGroupSummary;
	@SerializedName("ap310")
	public boolean ignoreNotClearable;
	@SerializedName("ap311")
	public boolean ignoreSubText;
	@SerializedName("ap312")
	public boolean inboxFirstLine;
	@SerializedName("ap313")
	public boolean noDelay;
	@SerializedName("ap314")
	public boolean selectByPosition;
	@SerializedName("ap315")
	public boolean swapTitleText;
	@SerializedName("ap316")
	public boolean useInboxLine;
	@SerializedName("ap317")
	public int repeatInterval;
	@SerializedName("ap318")
	public String patternFilter;
	@SerializedName("ap319")
	public boolean remindEnabled;
	@SerializedName("ap320")
	public boolean logging;
	@SerializedName("ap321")
	public boolean tagged;
	@SerializedName("ap322")
	public boolean priorityEnabled;
	@SerializedName("ap323")
	public int textEffect;
	@SerializedName("ap324")
	public boolean ignoreAutoDismissPlaceholder;
	// The last notification sent under this rule, kept while the app runs
	public transient String lastTitle = "", lastText = "", lastSubText = "";
	/**
	 * Transient fields are skipped by Gson and Java serialization, and writeToParcel does not
	 * write them, so a copy() or a parcelled instance starts with empty strings and zeros here.
	 */
	public transient long lastSentTime;
	public transient int lastMessageCount;

	// Common methods - begin
	public static boolean isWithinTimeRange(Date startDate, Date endDate)
	{
		// Returns whether the current clock time lies in the start-to-end window, inclusive at
		// both ends, looking only at hour and minute.
		boolean appOk = false;
		try
		{
			// Formatting to HH:mm and parsing back drops the date, seconds and milliseconds, so
			// all three values land on the same day and compare by minute of day alone.
			SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
			Date dateNow = outFormat.parse(outFormat.format(new Date()));
			Date date1 = outFormat.parse(outFormat.format(startDate));
			Date date2 = outFormat.parse(outFormat.format(endDate));

			// An end earlier than the start means the window crosses midnight: with 22:00 to
			// 06:00, 23:30 passes as after the start and 03:00 as before the end, while 12:00
			// fails both.
			if (date2.before(date1)) // if end time would be tomorrow
			{
				appOk = (dateNow.after(date1)) || (dateNow.before(date2)) || dateNow.equals(date1) || dateNow.equals(date2);
			}
			else
			{
				// Plain window: with 08:00 to 23:00, 12:00 passes, 23:00 passes through the equals
				// test and 23:01 fails. Equal start and end pass only during that one minute.
				appOk = ((dateNow.after(date1)) && (dateNow.before(date2))) || dateNow.equals(date1) || dateNow.equals(date2);
			}
		}
		catch (Exception e)
		{
			// Any exception, a parse failure included, leaves appOk false, so the caller treats
			// the time as outside the window.
			e.printStackTrace();
		}
		return appOk;
	}

	/**
	 * Builds a new mutable list on each call, mixing AppConstants entries with literal package
	 * names; a caller may change the returned list without affecting later results.
	 */
	public static List<String> getDefaultIgnoredPackages()
	{
		List<String> list = new ArrayList<>();
		list.add(AppConstants.MESSENGER_MAIN.get());
		list.add(AppConstants.SOCIAL_MAIN.get());
		list.add(AppConstants.VIBER.get());
		list.add(AppConstants.TYPE_SIX_APP.get());
		list.add("com.kakao.talk"); // kakaotalk
		list.add("com.google.android.gm"); // g-mail
		list.add("com.facebook.katana"); // facebook
		list.add("com.twitter.android"); // twitter
		list.add(AppConstants.TYPE_THREE_APP.get());
		list.add(AppConstants.HIGH_ALERT_APP.get());
		list.add("com.skype.raider"); // skype
		list.add("com.instagram.android"); // instagram
		list.add("com.ebay.mobile"); // ebay
		list.add(AppConstants.MESSENGER_ALT.get());
		list.add(AppConstants.MESSENGER_EXTRA.get());
		list.add(AppConstants.SOCIAL_EXTRA.get());
		list.add(AppConstants.SOCIAL_OTHER.get());
		return list;
	}
	// Common methods - end

	public Application()
	{
		super();

		// Defaults for a rule created from scratch; the Parcel constructor does not run them,
		// since every parcelled field is read back instead.
		snoozeMinutes = 30;
		disabled = false;

		// The calendars start at the current date and time and only hour and minute are then set,
		// leaving today's seconds, which isWithinTimeRange ignores. The result is a 08:00 to 23:00
		// window.
		quietStart = new GregorianCalendar();
		quietEnd = new GregorianCalendar();
		quietStart.set(Calendar.HOUR_OF_DAY, 8);
		quietStart.set(Calendar.MINUTE, 0);

		quietEnd.set(Calendar.HOUR_OF_DAY, 23);
		quietEnd.set(Calendar.MINUTE, 0);

		contactName = "";
		summaryText = "";
		
		pendingCount = 0;
		iconResId = 1;

		// With alwaysOn true the 08:00 to 23:00 window has no effect until alwaysOn is cleared.
		alwaysOn = true; // always on
		alwaysAlert = true; // always alert
		
		ignoreCallState = true;
		timeFilterEnabled = true; // Time filter
	}

	/**
	 * Calls super() rather than this(), so none of the no-argument defaults run; the initializers
	 * of the transient last-sent strings still do.
	 */
	public Application(Parcel in)
	{
		super();
		readFromParcel(in);
	}

	/**
	 * Exact, case-sensitive comparison against four AppConstants entries; pkgName must not be null
	 * because equals is called on it.
	 */
	public static boolean isSocialApp(String pkgName)
	{
		if (pkgName.equals(AppConstants.SOCIAL_MAIN.get()))
		{
			return true;
		}
		else if(pkgName.equals(AppConstants.SOCIAL_ALT.get()))
		{
			return true;
		}
		else if (pkgName.equals(AppConstants.SOCIAL_EXTRA.get()))
		{
			return true;
		}
		else if (pkgName.equals(AppConstants.SOCIAL_OTHER.get()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Same shape as isSocialApp with three entries; a null pkgName throws here as well.
	 */
	public static boolean isMessengerApp(String pkgName)
	{
		if (pkgName.equals(AppConstants.MESSENGER_MAIN.get()))
		{
			return true;
		}
		else if (pkgName.equals(AppConstants.MESSENGER_ALT.get()))
		{
			return true;
		}
		else if (pkgName.equals(AppConstants.MESSENGER_EXTRA.get()))
		{
			return true;
		}
		return false;
	}

	public int getVersion()
	{
		return version;
	}

	/**
	 * Null becomes an empty string and is stored, so later JSON or parcel writes carry the empty
	 * string rather than null; the other lazy string getters work the same way.
	 */
	public String getLabel()
	{
		if (label == null) label = "";
		return label;
	}

	/**
	 * An empty label falls back to AppUtils.getAppLabelOrPackage for the package name; the
	 * fallback is returned but not stored into label.
	 */
	public String getDisplayName(Context context)
	{
		String label = getLabel();
		if (TextUtils.isEmpty(label))
		{
			label = AppUtils.getAppLabelOrPackage(context, this.getPackageName());
		}
		return label;
	}

	public String getExcludeWords()
	{
		if (excludeWords == null) excludeWords = "";
		return excludeWords;
	}

	public String getPackageName()
	{
		if (packageName == null) packageName = "";
		return packageName;
	}

	public String getIncludeWords()
	{
		if (includeWords == null) includeWords = "";
		return includeWords;
	}

	public String getFilterText()
	{
		if (filterText == null) filterText = "";
		return filterText;
	}

	// empty unless the custom text is in use
	public String getActiveFilterText()
	{
		// The flag is tested before the null check, so while useCustomText is clear a null
		// filterText stays null in the field.
		if (!useCustomText) return "";
		if (filterText == null) filterText = "";
		return filterText;
	}

	/**
	 * Returns true when the notification should be acted on. Each check returns at its first
	 * rejection, so a later check never runs for a text an earlier one refused; nothing here
	 * changes the rule's own fields.
	 */
	public boolean shouldNotify(Context context, String notificationTitle, String notificationText, String subText, String tag)
	{
		notificationTitle = notificationTitle == null ? "" : notificationTitle;
		notificationText = notificationText == null ? "" : notificationText;
		// The text filters test title and text joined by one space: title "Team" with text "alpha
		// sync" becomes "Team alpha sync", so a filter word can also match across that join.
		String notificationFullText = notificationTitle + " " + notificationText;

		UserPreferences preferences = UserPreferences.getInstance(context);
		// Without preferences nothing passes.
		if (preferences == null) return false;
		if (isDisabled()) return false;

		// A new ConfigLoader is built on every call. When resolveCode equals entry 117 of
		// codeTable, this branch always returns, so the time, day, text, ringer and DND filters
		// further down are never reached for it.
		ConfigLoader configLoader = new ConfigLoader();

		// for this code only the phone screen state is checked
		if (configLoader.resolveCode(context) == ConfigLoader.codeTable[117])
		{
			if (preferences.isShowBandIcon() && preferences.isShowCallerId() && AppUtils.isDeviceUnlocked(context))
			{
				// The report is throttled through the static BaseService.lastEventTime shared by
				// every rule: a rejection at 0 s sends a message and stamps the time, one at 5 s
				// stays silent, one at 25 s sends again. The rejection itself happens either way.
				if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
				{
					AppUtils.sendTypedMessage(context, "Ignored task - Phone screen is unlocked");
					BaseService.lastEventTime = System.currentTimeMillis();
				}
				return false;
			}
			// Reached only when the unlocked test above did not reject; with isShowCallerId false,
			// a lit screen alone is enough.
			if (preferences.isShowBandIcon() && !preferences.isShowCallerId() && AppUtils.isScreenOn(context))
			{
				if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
				{
					AppUtils.sendTypedMessage(context, "Ignored task - Phone screen is on");
					BaseService.lastEventTime = System.currentTimeMillis();
				}
				return false;
			}
			// Accepts here without consulting any of the rule's own filters.
			return true;
		}

		// Rejection order from here on: time window, weekday, contact, include words, exclude
		// words, then ringer mode, DND and screen state.
		if (!isWithinAllowedTime())
		{
			if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
			{
				AppUtils.sendTypedMessage(context, "Ignored task - Time filter");
				BaseService.lastEventTime = System.currentTimeMillis();
			}
			return false;
		}
		
		if(!isAllowedToday())
		{
			if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
			{
				AppUtils.sendTypedMessage(context, "Ignored task - Days filter");
				BaseService.lastEventTime = System.currentTimeMillis();
			}
			return false;
		}

		// The three text filters reject silently, without the throttled message the other checks
		// send.
		if (!matchesContactFilter(notificationFullText)) return false;
		if (!matchesIncludeFilter(notificationFullText)) return false;
		if (!matchesExcludeFilter(notificationFullText)) return false;

		// The three ringer checks each ask AppUtils.getRingerMode again and compare with one
		// AudioManager constant, so a rule can reject normal, vibrate and silent modes
		// independently.
		if (isIgnoreRingMode() && (AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL))
		{
			if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
			{
				AppUtils.sendTypedMessage(context, "Ignored task - Ring mode");
				BaseService.lastEventTime = System.currentTimeMillis();
			}
			return false;
		}
		
		if (isIgnoreVibrateMode() && (AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE))
		{
			if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
			{
				AppUtils.sendTypedMessage(context, "Ignored task - Vibrate mode");
				BaseService.lastEventTime = System.currentTimeMillis();
			}
			return false;
		}
		
		if (isIgnoreSilentMode() && (AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_SILENT))
		{
			if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
			{
				AppUtils.sendTypedMessage(context, "Ignored task - Silence mode");
				BaseService.lastEventTime = System.currentTimeMillis();
			}
			return false;
		}
		
		// dndThreshold 0 turns this off. Otherwise the value from AppUtils.getInterruptionFilter,
		// which is passed 0 as its second argument, rejects when at or above the threshold: with
		// threshold 2, a value of 3 rejects and 1 passes.
		if (isIgnoreDndMode() && dndThreshold != 0 && AppUtils.getInterruptionFilter(context, 0) >= dndThreshold)
		{
			if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
			{
				AppUtils.sendTypedMessage(context, "Ignored task - DND mode");
				BaseService.lastEventTime = System.currentTimeMillis();
			}
			return false;
		}

		// Instances of Reminder skip the car-mode and screen checks below and are accepted once
		// the filters above pass.
		if (!(this instanceof Reminder))
		{
			// The car-mode test only runs in the process ApplicationMC.isNotifyProcess accepts,
			// only while ignoreAndroidAuto is clear and isNotifyOnTap is on, and only when a
			// NotificationService instance exists.
			if(ApplicationMC.isNotifyProcess(context))
			{
				if (!isIgnoreAndroidAuto() && preferences.isNotifyOnTap())
				{
					if (NotificationService.getInstance() != null && NotificationService.getInstance().isInCarMode())
					{
						if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
						{
							AppUtils.sendTypedMessage(context, "Ignored task - Android Auto running");
							BaseService.lastEventTime = System.currentTimeMillis();
						}
						return false;
					}
				}
			}
			
			// First case: rule not unlocked-only, band-icon and caller-id preferences both on.
			// Second case: rule unlocked-only with ignoreWhenPhoneCall set. Both need the device
			// unlocked. Only if neither fires is the screen-on case tried, which needs
			// unlockedOnly and screenOnOnly on, media not muted, caller-id off and a lit screen.
			if ((!isUnlockedOnly() && preferences.isShowBandIcon() && preferences.isShowCallerId() && AppUtils.isDeviceUnlocked(context))
					|| (isUnlockedOnly() && isIgnoreWhenPhoneCall() && AppUtils.isDeviceUnlocked(context)))
			{
				if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
				{
					AppUtils.sendTypedMessage(context, "Ignored task - Screen is unlocked");
					BaseService.lastEventTime = System.currentTimeMillis();
				}
				return false;
			}
			else if (isUnlockedOnly() && !preferences.isMediaMuted() && !preferences.isShowCallerId() && isScreenOnOnly() && AppUtils.isScreenOn(context))
			{
				if (System.currentTimeMillis() - BaseService.lastEventTime > 20000)
				{
					AppUtils.sendTypedMessage(context, "Ignored task - Screen is on");
					BaseService.lastEventTime = System.currentTimeMillis();
				}
				return false;
			}
		}

		// Every check passed.
		return true;
	}

	/**
	 * Zero or negative counts read as 1 and are stored as 1, so -3 becomes 1 while 4 stays 4.
	 */
	public int getRepeatCount()
	{
		if (repeatCount <= 0) repeatCount = 1;
		return repeatCount;
	}

	/**
	 * Only exact zero is replaced; a negative count is returned unchanged.
	 */
	public int getMaxLines()
	{
		if (maxLines == 0) maxLines = 1;
		return maxLines;
	}

	/**
	 * A null vibration leaves both fields as they were.
	 */
	public void applyVibration(CustomVibration vibration)
	{
		if (vibration == null) return;
		this.useCustomVibration = vibration.isCustom();
		this.vibrationPattern = vibration.getPattern();
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a field added, removed or moved in one
	 * method but not the other shifts every later read and scrambles the rest of the object.
	 */
	public void readFromParcel(Parcel in)
	{
		label = in.readString();
		packageName = in.readString();
		snoozeMinutes = in.readInt();
		// A null array written by writeIntArray comes back null from createIntArray.
		vibrationPattern = in.createIntArray();

		// Booleans travel as one byte each, and any nonzero byte reads as true.
		disabled = in.readByte() != 0;
		ignoreOngoing = in.readByte() != 0;
		priority = in.readInt();
		ignoreRingMode = in.readByte() != 0;

		ignoreVibrateMode = in.readByte() != 0;
		ignoreSilentMode = in.readByte() != 0;
		minWords = in.readInt();
		dndThreshold = in.readInt();
		maxLines = in.readInt();
		unlockedOnly = in.readByte() != 0;

		screenOnOnly = in.readByte() != 0;
		ignoreWhenPhoneCall = in.readByte() != 0;
		ignoreUnlocked = in.readByte() != 0;
		timeFilterEnabled = in.readByte() != 0;

		ignoreDndMode = in.readByte() != 0;
		ignoreAndroidAuto = in.readByte() != 0;
		ignoreCharging = in.readByte() != 0;
		showPreview = in.readByte() != 0;

		ignoreBatterySaver = in.readByte() != 0;
		showOnLockScreen = in.readByte() != 0;
		dismissible = in.readByte() != 0;
		sticky = in.readByte() != 0;
		includeWords = in.readString();
		excludeFilterEnabled = in.readByte() != 0;
		excludeWords = in.readString();
		
		contactFilterEnabled = in.readByte() != 0;
		contactName = in.readString();
		summaryText = in.readString();

		// Fresh calendars take the stored millis, so a calendar written as 0 comes back as a
		// calendar at time 0, not as null.
		quietStart = new GregorianCalendar();
		long temp = in.readLong();
		quietStart.setTimeInMillis(temp);
		quietEnd = new GregorianCalendar();
		temp = in.readLong();
		quietEnd.setTimeInMillis(temp);
		alwaysOn = in.readByte() != 0;
		ignoreMonday = in.readByte() != 0;
		ignoreTuesday = in.readByte() != 0;
		ignoreWednesday = in.readByte() != 0;
		ignoreThursday = in.readByte() != 0;
		ignoreFriday = in.readByte() != 0;
		ignoreSaturday = in.readByte() != 0;
		ignoreSunday = in.readByte() != 0;
		
		typeCode = in.readString();
		repeatCount = in.readInt();
		pendingCount = in.readInt();
		iconResId = in.readInt();

		useCustomVibration = in.readByte() != 0;
		ignoreCarMode = in.readByte() != 0;
		ignoreCallState = in.readByte() != 0;
		ignoreWhenLocked = in.readByte() != 0;
		ignoreLowBattery = in.readByte() != 0;
		highlighted = in.readByte() != 0;
		keepAlive = in.readByte() != 0;
		sendToWatch = in.readByte() != 0;
		enabled = in.readByte() != 0;

		ignoreHeadsUp = in.readByte() != 0;
		alwaysAlert = in.readByte() != 0;
		highPriorityAlert = in.readByte() != 0;
		ignoreTouch = in.readByte() != 0;

		lockScreenText = in.readString();

		bodyText = in.readString();
		titleText = in.readString();
		subjectText = in.readString();
		ignoredBodyText = in.readString();
		ignoredTitleText = in.readString();
		extraText = in.readString();

		notificationId = in.readInt();
		postTime = in.readLong();
		ignoreLockScreen = in.readByte() != 0;
		minMatchLength = in.readInt();
		filterText = in.readString();
		useCustomText = in.readByte() != 0;
		navigationMode = in.readByte() != 0;
		displayMode = in.readInt();
		customTag = in.readByte() != 0;

		ignoreAll = in.readByte() != 0;
		hideTextOnLockScreen = in.readByte() != 0;
		notificationKey = in.readString();

		repeatIndex = in.readInt();
		soundName = in.readString();
		notificationFlags = in.readInt();
		ignoreBackground = in.readByte() != 0;
		ignoreRepeating = in.readByte() != 0;
		groupSummary = in.readByte() != 0;
		// extraKey sits between groupSummary and showOnlyFirst, the same slot writeToParcel uses.
		extraKey = in.readString();
		showOnlyFirst = in.readByte() != 0;
		autoDismiss = in.readByte() != 0;

		appLabel = in.readString();
		packageLabel = in.readString();
		ignoreNotificationSound = in.readByte() != 0;
		vibrateRepeat = in.readByte() != 0;
		notificationColor = in.readInt();
		version = in.readInt();
		ignoreScreenState = in.readByte() != 0;
		countLimit = in.readInt();
		countOffset = in.readInt();
		countCheckEnabled = in.readByte() != 0;
		filterLinesEnabled = in.readByte() != 0;
		filterLines = in.readString();
		fullContent = in.readByte() != 0;
		fullContentDelay = in.readInt();
		ignoreGroupChats = in.readByte() != 0;
		ignoreGroupSummary = in.readByte() != 0;
		ignoreNotClearable = in.readByte() != 0;
		ignoreSubText = in.readByte() != 0;
		inboxFirstLine = in.readByte() != 0;
		noDelay = in.readByte() != 0;
		selectByPosition = in.readByte() != 0;
		swapTitleText = in.readByte() != 0;
		useInboxLine = in.readByte() != 0;
		repeatInterval = in.readInt();
		patternFilter = in.readString();
		remindEnabled = in.readByte() != 0;
		logging = in.readByte() != 0;
		tagged = in.readByte() != 0;
		priorityEnabled = in.readByte() != 0;
		textEffect = in.readInt();
		ignoreAutoDismissPlaceholder = in.readByte() != 0;
	}

	public String getSubjectText()
	{
		if (subjectText == null) subjectText = "";
		return subjectText;
	}

	public String getTitleText()
	{
		if (titleText == null) titleText = "";
		return titleText;
	}

	public String getIgnoredTitleText()
	{
		if (ignoredTitleText == null) ignoredTitleText = "";
		return ignoredTitleText;
	}

	/**
	 * Zero becomes 3 and is stored; any other value, negatives included, is returned as is.
	 */
	public int getDisplayMode()
	{
		if (displayMode == 0) displayMode = 3;
		return displayMode;
	}

	/**
	 * Both texts split on single spaces, so "a  b" yields a, an empty word and b, and an empty
	 * title yields one empty word. Each title word AppUtils.containsElement does not find among
	 * the ignored words adds one: title "Team alpha news" with ignored "news" gives 2.
	 */
	public int countUnmatchedTitleWords()
	{
		String[] strings = getTitleText().split(" ");
		String[] ignoredStrings = getIgnoredTitleText().split(" ");
		int count = 0;
		for (String str : strings)
		{
			if (!AppUtils.containsElement(ignoredStrings, str)) count++;
		}
		return count;
	}

	/**
	 * Sets per-package defaults through the setters. The if-else chain stops at the first match,
	 * so order decides which branch a package gets, and a package that matches none is left
	 * unchanged. isMessengerApp and isSocialApp each cover several packages.
	 */
	public void applyPackageDefaults(Context context)
	{
		String pkgName = getPackageName();
		context.getPackageManager();

		if (pkgName.equals("com.facebook.katana"))
		{
			setTypeCodeInt(3);
		}
		else if (pkgName.equals(AppConstants.TYPE_THREE_APP.get()))
		{
			setTypeCodeInt(3);
		}
		else if (isMessengerApp(pkgName))
		{
			setTypeCodeInt(7);
			setTimeFilterEnabled(true);
			setEnabled(true);
		}
		else if (pkgName.equals(AppConstants.TYPE_SIX_APP.get()))
		{
			setTypeCodeInt(6);
		}
		else if (isSocialApp(pkgName))
		{
			setTypeCodeInt(25);
			setEnabled(true);
		}
		else if (pkgName.equals("com.twitter.android"))
		{
			setTypeCodeInt(4);
		}
		else if (pkgName.equals("com.google.android.apps.maps")) // Google Maps
		{
			setNavigationMode(true);
			setDisplayMode(3);
			setTimeFilterEnabled(false);
		}
		else if (pkgName.equals(AppConstants.VIBER.get()))
		{
			// The only branch that sets words: the exclude list becomes a string resource and the
			// exclude filter is switched on, so matchesExcludeFilter then rejects texts containing
			// it.
			setTypeCodeInt(23);
			setExcludeFilterEnabled(true);
			setExcludeWords(context.getString(R.string.viber_filter_call));
			setTimeFilterEnabled(true);
			setAlwaysAlert(true); // always alert
			setHighPriorityAlert(true); // use high priority alert
			setEnabled(true);
		}
		else if (pkgName.equals("com.citymapper.app.release")) // City-Mapper
		{
			setTimeFilterEnabled(false);
		}
		else if (pkgName.equals(AppConstants.HIGH_ALERT_APP.get()))
		{
			setAlwaysAlert(true);
			setHighPriorityAlert(true); // use high priority alert
			setEnabled(true);
			setTimeFilterEnabled(true);
		}
		else if (pkgName.equals(AppConstants.AUTO_ENABLED_APP.get()))
		{
			setEnabled(true);
		}
		else if (pkgName.equals(AppConstants.TYPE_995_APP.get()))
		{
			setTypeCodeInt(995);
		}
	}

	/**
	 * Passes everything while the filter is off. Otherwise it lowercases both sides and accepts
	 * when any space-separated word of contactName occurs anywhere in the text: contactName "team
	 * alpha" with text "Alpha: ready" gives true through "alpha".
	 */
	public boolean matchesContactFilter(String notificationFullText)
	{
		if (!contactFilterEnabled) return true;

		boolean found = false;
		notificationFullText = notificationFullText.toLowerCase();
		String[] filterNames = getContactName().toLowerCase().split(" ");
		for (String filterName : filterNames)
		{
			if (notificationFullText.contains(filterName))
			{
				found = true;
				break;
			}
		}
		if (!found)
		{
			String name = "contactNameFilter missing - " + contactName;
		}
		return found;
	}

	/**
	 * Pattern.quote makes ;;;||;;; a literal separator rather than a regex alternation. Words
	 * "call;;;||;;;missed" split into call and missed; text "Missed call" lowercases to a match
	 * and is rejected.
	 */
	public boolean matchesExcludeFilter(String notificationFullText)
	{
		if (!excludeFilterEnabled) return true;

		notificationFullText = notificationFullText.toLowerCase();
		String[] filterWords = getExcludeWords().toLowerCase().split(Pattern.quote(";;;||;;;"));
		for (String filterWord : filterWords)
		{
			// Empty entries, as from a doubled or trailing separator, are skipped; since every
			// string contains the empty string, one would otherwise reject every text.
			if (!filterWord.isEmpty() && notificationFullText.contains(filterWord))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies only while sticky is set and accepts on the first word found: with words
	 * "urgent;;;||;;;alarm", text "Server alarm" passes and "Lunch" fails.
	 */
	public boolean matchesIncludeFilter(String notificationFullText)
	{
		if (!sticky) return true;

		notificationFullText = notificationFullText.toLowerCase();
		String[] filterWords = getIncludeWords().toLowerCase().split(Pattern.quote(";;;||;;;"));
		// Empty entries match nothing; a list of only empty entries lets every text pass.
		boolean anyWord = false;
		for (String filterWord : filterWords)
		{
			if (filterWord.isEmpty()) continue;
			anyWord = true;
			if (notificationFullText.contains(filterWord))
			{
				return true;
			}
		}
		// Reached when no word matched: false if there was at least one non-empty word, true if
		// all entries were empty.
		return !anyWord;
	}

	public String getBodyText()
	{
		if (bodyText == null) bodyText = "";
		return bodyText;
	}

	// Copy through a parcel
	public ApplicationCustom copy()
	{
		// Writes this rule to a pooled Parcel, rewinds to position 0 and hands it to the
		// ApplicationCustom parcel constructor, so the result holds only what writeToParcel
		// carries; transient fields such as statusBarNotification and lastTitle are not copied.
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		parcel.setDataPosition(0);

		ApplicationCustom result = new ApplicationCustom(parcel);
		// The parcel goes back to the pool once the constructor has read it and must not be used
		// after this.
		parcel.recycle();
		return result;
	}

	public String getContactName()
	{
		if (contactName == null) contactName = "";
		return contactName;
	}

	public String getIgnoredBodyText()
	{
		if (ignoredBodyText == null) ignoredBodyText = "";
		return ignoredBodyText;
	}

	public String getPackageLabel()
	{
		if (packageLabel == null) packageLabel = "";
		return packageLabel;
	}

	/**
	 * Same counting as countUnmatchedTitleWords, applied to bodyText against ignoredBodyText.
	 */
	public int countUnmatchedBodyWords()
	{
		String[] strings = getBodyText().split(" ");
		String[] ignoredStrings = getIgnoredBodyText().split(" ");
		int count = 0;
		for (String str : strings)
		{
			if (!AppUtils.containsElement(ignoredStrings, str)) count++;
		}
		return count;
	}

	public String getAppLabel()
	{
		if (appLabel == null) appLabel = "";
		return appLabel;
	}

	/**
	 * Zero becomes 6 and is stored; other values pass unchanged.
	 */
	public int getMinMatchLength()
	{
		if (minMatchLength == 0) minMatchLength = 6;
		return minMatchLength;
	}

	/**
	 * A null argument is ignored, keeping any earlier notification. Otherwise id, key and color
	 * are copied into fields that writeToParcel carries, while the notification object itself is
	 * transient.
	 */
	public void setStatusBarNotification(StatusBarNotification statusBarNotification)
	{
		if (statusBarNotification != null)
		{
			this.statusBarNotification = statusBarNotification;
			notificationId = statusBarNotification.getId();
			notificationKey = statusBarNotification.getKey();
			notificationColor = statusBarNotification.getNotification().color;
		}
	}

	/**
	 * Neither serialized nor parcelled; getMessageCount reads its number field.
	 */
	public transient StatusBarNotification statusBarNotification;

	/**
	 * Chains to the package constructor, so the defaults and forced alert flags apply before the
	 * label is set.
	 */
	public Application(String packageName, String label)
	{
		this(packageName);
		this.label = label;
	}

	/**
	 * Private with no accessor in this class; it moves only through JSON, the parcel and Java
	 * serialization.
	 */
	@SerializedName("s167")
	private String extraKey;

	/**
	 * Runs the no-argument defaults first, then enables the rule.
	 */
	public Application(String packageName)
	{
		this();
		this.packageName = packageName;
		this.enabled = true;

		// force alert mode
		if (isMessengerApp(this.packageName) || isSocialApp(this.packageName))
		{
			this.alwaysAlert = true;
			this.highPriorityAlert = true;
		}
	}

	/**
	 * Required by Parcelable; createFromParcel goes through the Parcel constructor and so reads
	 * fields in writeToParcel order.
	 */
	public static final Creator<Application> CREATOR = new Creator<Application>()
	{
		@Override
		public Application createFromParcel(Parcel in)
		{
			return new Application(in);
		}

		@Override
		public Application[] newArray(int size)
		{
			return new Application[size];
		}
	};

	/**
	 * 0 because the parcel written here holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(label);
		dest.writeString(packageName);
		dest.writeInt(snoozeMinutes);
		// writeIntArray also writes the length, or a null marker, so createIntArray can rebuild
		// the array.
		dest.writeIntArray(vibrationPattern);

		dest.writeByte((byte) (disabled ? 1 : 0));
		dest.writeByte((byte) (ignoreOngoing ? 1 : 0));
		dest.writeInt(priority);
		dest.writeByte((byte) (ignoreRingMode ? 1 : 0));

		dest.writeByte((byte) (ignoreVibrateMode ? 1 : 0));
		dest.writeByte((byte) (ignoreSilentMode ? 1 : 0));
		dest.writeInt(minWords);
		dest.writeInt(dndThreshold);
		dest.writeInt(maxLines);

		dest.writeByte((byte) (unlockedOnly ? 1 : 0));
		dest.writeByte((byte) (screenOnOnly ? 1 : 0));
		dest.writeByte((byte) (ignoreWhenPhoneCall ? 1 : 0));
		dest.writeByte((byte) (ignoreUnlocked ? 1 : 0));
		dest.writeByte((byte) (timeFilterEnabled ? 1 : 0));

		dest.writeByte((byte) (ignoreDndMode ? 1 : 0));
		dest.writeByte((byte) (ignoreAndroidAuto ? 1 : 0));
		dest.writeByte((byte) (ignoreCharging ? 1 : 0));
		dest.writeByte((byte) (showPreview ? 1 : 0));

		dest.writeByte((byte) (ignoreBatterySaver ? 1 : 0));
		dest.writeByte((byte) (showOnLockScreen ? 1 : 0));
		dest.writeByte((byte) (dismissible ? 1 : 0));
		dest.writeByte((byte) (sticky ? 1 : 0));
		dest.writeString(includeWords);
		dest.writeByte((byte) (excludeFilterEnabled ? 1 : 0));
		dest.writeString(excludeWords);
		dest.writeByte((byte) (contactFilterEnabled ? 1 : 0));
		dest.writeString(contactName);
		
		
		dest.writeString(summaryText);

		// A null calendar is written as 0 to keep the slot; readFromParcel turns that into a
		// calendar at time 0.
		if (quietStart == null)
		{
			dest.writeLong(0);
		}
		else
		{
			dest.writeLong(quietStart.getTimeInMillis());
		}
		if (quietEnd == null)
		{
			dest.writeLong(0);
		}
		else
		{
			dest.writeLong(quietEnd.getTimeInMillis());
		}
		dest.writeByte((byte) (alwaysOn ? 1 : 0));
		dest.writeByte((byte) (ignoreMonday ? 1 : 0));
		dest.writeByte((byte) (ignoreTuesday ? 1 : 0));
		dest.writeByte((byte) (ignoreWednesday ? 1 : 0));
		dest.writeByte((byte) (ignoreThursday ? 1 : 0));
		dest.writeByte((byte) (ignoreFriday ? 1 : 0));
		dest.writeByte((byte) (ignoreSaturday ? 1 : 0));
		dest.writeByte((byte) (ignoreSunday ? 1 : 0));
		
		dest.writeString(typeCode);
		dest.writeInt(repeatCount);
		dest.writeInt(pendingCount);
		dest.writeInt(iconResId);
		dest.writeByte((byte) (useCustomVibration ? 1 : 0));
		dest.writeByte((byte) (ignoreCarMode ? 1 : 0));
		dest.writeByte((byte) (ignoreCallState ? 1 : 0));
		dest.writeByte((byte) (ignoreWhenLocked ? 1 : 0));
		dest.writeByte((byte) (ignoreLowBattery ? 1 : 0));

		dest.writeByte((byte) (highlighted ? 1 : 0));
		dest.writeByte((byte) (keepAlive ? 1 : 0));
		dest.writeByte((byte) (sendToWatch ? 1 : 0));
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeByte((byte) (ignoreHeadsUp ? 1 : 0));
		dest.writeByte((byte) (alwaysAlert ? 1 : 0));
		dest.writeByte((byte) (highPriorityAlert ? 1 : 0));
		dest.writeByte((byte) (ignoreTouch ? 1 : 0));

		dest.writeString(lockScreenText);

		dest.writeString(bodyText);
		dest.writeString(titleText);

		dest.writeString(subjectText);
		dest.writeString(ignoredBodyText);
		dest.writeString(ignoredTitleText);
		dest.writeString(extraText);

		dest.writeInt(notificationId);
		dest.writeLong(postTime);

		dest.writeByte((byte) (ignoreLockScreen ? 1 : 0));
		dest.writeInt(minMatchLength);
		dest.writeString(filterText);
		dest.writeByte((byte) (useCustomText ? 1 : 0));
		dest.writeByte((byte) (navigationMode ? 1 : 0));
		dest.writeInt(displayMode);
		dest.writeByte((byte) (customTag ? 1 : 0));

		dest.writeByte((byte) (ignoreAll ? 1 : 0));
		dest.writeByte((byte) (hideTextOnLockScreen ? 1 : 0));
		dest.writeString(notificationKey);

		dest.writeInt(repeatIndex);
		dest.writeString(soundName);
		dest.writeInt(notificationFlags);
		dest.writeByte((byte) (ignoreBackground ? 1 : 0));
		dest.writeByte((byte) (ignoreRepeating ? 1 : 0));
		dest.writeByte((byte) (groupSummary ? 1 : 0));
		dest.writeString(extraKey);
		dest.writeByte((byte) (showOnlyFirst ? 1 : 0));
		dest.writeByte((byte) (autoDismiss ? 1 : 0));

		dest.writeString(appLabel);
		dest.writeString(packageLabel);
		dest.writeByte((byte) (ignoreNotificationSound ? 1 : 0));
		dest.writeByte((byte) (vibrateRepeat ? 1 : 0));
		dest.writeInt(notificationColor);
		dest.writeInt(version);
		dest.writeByte((byte) (ignoreScreenState ? 1 : 0));
		dest.writeInt(countLimit);
		dest.writeInt(countOffset);
		dest.writeByte((byte) (countCheckEnabled ? 1 : 0));
		dest.writeByte((byte) (filterLinesEnabled ? 1 : 0));
		dest.writeString(filterLines);
		dest.writeByte((byte) (fullContent ? 1 : 0));
		dest.writeInt(fullContentDelay);
		dest.writeByte((byte) (ignoreGroupChats ? 1 : 0));
		dest.writeByte((byte) (ignoreGroupSummary ? 1 : 0));
		dest.writeByte((byte) (ignoreNotClearable ? 1 : 0));
		dest.writeByte((byte) (ignoreSubText ? 1 : 0));
		dest.writeByte((byte) (inboxFirstLine ? 1 : 0));
		dest.writeByte((byte) (noDelay ? 1 : 0));
		dest.writeByte((byte) (selectByPosition ? 1 : 0));
		dest.writeByte((byte) (swapTitleText ? 1 : 0));
		dest.writeByte((byte) (useInboxLine ? 1 : 0));
		dest.writeInt(repeatInterval);
		dest.writeString(patternFilter);
		dest.writeByte((byte) (remindEnabled ? 1 : 0));
		dest.writeByte((byte) (logging ? 1 : 0));
		dest.writeByte((byte) (tagged ? 1 : 0));
		dest.writeByte((byte) (priorityEnabled ? 1 : 0));
		dest.writeInt(textEffect);
		dest.writeByte((byte) (ignoreAutoDismissPlaceholder ? 1 : 0));
	}

	/**
	 * Null lockScreenText becomes empty and is stored. With ignoreHiddenPref false,
	 * hideTextOnLockScreen blanks the result; with true, the stored text comes back regardless.
	 */
	public String getVisibleText(boolean ignoreHiddenPref)
	{
		if (lockScreenText == null) lockScreenText = "";
		if (!ignoreHiddenPref)
		{
			if (hideTextOnLockScreen) return "";
		}
		return lockScreenText;
	}

	public String getSummaryText()
	{
		if (summaryText == null) summaryText = "";
		return summaryText;
	}

	public int getDndThreshold()
	{
		return dndThreshold;
	}

	public boolean isScreenOnOnly()
	{
		return screenOnOnly;
	}

	public void setExcludeWords(String excludeWords)
	{
		this.excludeWords = excludeWords;
	}

	public void setQuietEnd(Calendar quietEnd)
	{
		this.quietEnd = quietEnd;
	}

	public boolean isIgnoreWhenPhoneCall()
	{
		return ignoreWhenPhoneCall;
	}

	public void setDismissible(boolean dismissible)
	{
		this.dismissible = dismissible;
	}

	public void setIgnoreFriday(boolean ignoreFriday)
	{
		this.ignoreFriday = ignoreFriday;
	}

	public boolean isIgnoreOngoing()
	{
		return ignoreOngoing;
	}

	public void setGroupSummary(boolean groupSummary)
	{
		this.groupSummary = groupSummary;
	}

	public void setIgnoreMonday(boolean ignoreMonday)
	{
		this.ignoreMonday = ignoreMonday;
	}

	/**
	 * Throws if quietEnd is null, so isWithinAllowedTime needs both calendars set whenever
	 * alwaysOn is false.
	 */
	public Date getQuietEnd()
	{
		return quietEnd.getTime();
	}

	public boolean isIgnoreRingMode()
	{
		return ignoreRingMode;
	}

	public void setSticky(boolean sticky)
	{
		this.sticky = sticky;
	}

	public void setIgnoreSaturday(boolean ignoreSaturday)
	{
		this.ignoreSaturday = ignoreSaturday;
	}

	/**
	 * Returns the live calendar, so changes made by the caller move this rule's window directly.
	 */
	public Calendar getQuietEndCalendar()
	{
		return quietEnd;
	}

	public boolean isIgnoreBatterySaver()
	{
		return ignoreBatterySaver;
	}

	public void setIncludeWords(String includeWords)
	{
		this.includeWords = includeWords;
	}

	public void setIgnoreSunday(boolean ignoreSunday)
	{
		this.ignoreSunday = ignoreSunday;
	}

	public boolean isIgnoreSilentMode()
	{
		return ignoreSilentMode;
	}

	public void setShowOnLockScreen(boolean showOnLockScreen)
	{
		this.showOnLockScreen = showOnLockScreen;
	}

	public void setIgnoreThursday(boolean ignoreThursday)
	{
		this.ignoreThursday = ignoreThursday;
	}

	public boolean isIgnoreUnlocked()
	{
		return ignoreUnlocked;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setIgnoreTuesday(boolean ignoreTuesday)
	{
		this.ignoreTuesday = ignoreTuesday;
	}

	public boolean isIgnoreAll()
	{
		return ignoreAll;
	}

	/**
	 * Stores 25 as "25"; getTypeCodeInt turns it back into 25.
	 */
	public void setTypeCodeInt(int typeCode)
	{
		this.typeCode = String.valueOf(typeCode);
	}

	public void setIgnoreWednesday(boolean ignoreWednesday)
	{
		this.ignoreWednesday = ignoreWednesday;
	}

	public boolean isIgnoreCharging()
	{
		return ignoreCharging;
	}

	public void setTypeCode(String typeCode)
	{
		this.typeCode = typeCode;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public boolean isIgnoreVibrateMode()
	{
		return ignoreVibrateMode;
	}

	public void setFilterText(String filterText)
	{
		this.filterText = filterText;
	}

	public void setAlwaysOn(boolean alwaysOn)
	{
		this.alwaysOn = alwaysOn;
	}

	/**
	 * Null or non-numeric text lands in the catch and gives 0; "25" gives 25.
	 */
	public int getTypeCodeInt()
	{
		try
		{
			return Integer.parseInt(typeCode);
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	public Date getQuietStart()
	{
		return quietStart.getTime();
	}

	public void setUseCustomText(boolean useCustomText)
	{
		this.useCustomText = useCustomText;
	}

	/**
	 * Outside extend mode, 1 to 4 minutes are raised to 5, so 3 becomes 5, while 0, negatives and
	 * 5 or more pass unchanged; in extend mode 3 stays 3.
	 */
	public void setSnoozeMinutes(int snoozeMinutes, boolean extendMode)
	{
		if (!extendMode)
		{
			if (snoozeMinutes < 5 && snoozeMinutes > 0) snoozeMinutes = 5;
		}
		this.snoozeMinutes = snoozeMinutes;
	}

	public Calendar getQuietStartCalendar()
	{
		return quietStart;
	}

	public boolean isNavigationMode()
	{
		return navigationMode;
	}

	public void setRepeatCount(int repeatCount)
	{
		this.repeatCount = repeatCount;
	}

	/**
	 * Stores the caller's calendar itself, not a copy; a null here makes isWithinAllowedTime throw
	 * while alwaysOn is false.
	 */
	public void setQuietStart(Calendar quietStart)
	{
		this.quietStart = quietStart;
	}

	/**
	 * Only alwaysOn bypasses the window; timeFilterEnabled is not read here.
	 */
	public boolean isWithinAllowedTime()
	{
		if (alwaysOn) return true;
		return isWithinTimeRange(getQuietStart(), getQuietEnd());
	}

	public boolean isIgnoreScreenState()
	{
		return ignoreScreenState;
	}
	
	public void setIgnoreAndroidAuto(boolean ignoreAndroidAuto)
	{
		this.ignoreAndroidAuto = ignoreAndroidAuto;
	}

	public boolean isTimeFilterEnabled()
	{
		return timeFilterEnabled;
	}

	public void setUnlockedOnly(boolean unlockedOnly)
	{
		this.unlockedOnly = unlockedOnly;
	}

	public boolean isUseCustomVibration()
	{
		return useCustomVibration;
	}

	public void setScreenOnOnly(boolean screenOnOnly)
	{
		this.screenOnOnly = screenOnOnly;
	}

	public boolean isSendToWatch()
	{
		return sendToWatch;
	}

	public void setIgnoreWhenPhoneCall(boolean ignoreWhenPhoneCall)
	{
		this.ignoreWhenPhoneCall = ignoreWhenPhoneCall;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public void setIgnoreOngoing(boolean ignoreOngoing)
	{
		this.ignoreOngoing = ignoreOngoing;
	}

	/**
	 * Backed by customTag, the field stored under key s166.
	 */
	public boolean isSuppressHeadsUp()
	{
		return customTag;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public boolean isContactFilterEnabled()
	{
		return contactFilterEnabled;
	}

	public void setIgnoreRingMode(boolean ignoreRingMode)
	{
		this.ignoreRingMode = ignoreRingMode;
	}

	public boolean isVibrateRepeat()
	{
		return vibrateRepeat;
	}

	public boolean isIgnoreDndMode()
	{
		return ignoreDndMode;
	}

	public void setIgnoreBatterySaver(boolean ignoreBatterySaver)
	{
		this.ignoreBatterySaver = ignoreBatterySaver;
	}

	public int getPriority()
	{
		return priority;
	}

	public boolean isIgnoreNotificationSound()
	{
		return ignoreNotificationSound;
	}

	public boolean isIgnoreFriday()
	{
		return ignoreFriday;
	}

	public void setMaxLines(int maxLines)
	{
		this.maxLines = maxLines;
	}

	public boolean isIgnoreTouch()
	{
		return ignoreTouch;
	}

	public boolean isIgnoreMonday()
	{
		return ignoreMonday;
	}

	public void setIgnoreSilentMode(boolean ignoreSilentMode)
	{
		this.ignoreSilentMode = ignoreSilentMode;
	}

	public boolean isIgnoreBackground()
	{
		return ignoreBackground;
	}

	public boolean isIgnoreSaturday()
	{
		return ignoreSaturday;
	}

	public void setIgnoreUnlocked(boolean ignoreUnlocked)
	{
		this.ignoreUnlocked = ignoreUnlocked;
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	public boolean isIgnoreLockScreen()
	{
		return ignoreLockScreen;
	}

	public boolean isIgnoreSunday()
	{
		return ignoreSunday;
	}

	public void setIgnoreAll(boolean ignoreAll)
	{
		this.ignoreAll = ignoreAll;
	}

	public int getMinWords()
	{
		return minWords;
	}

	public boolean isHighPriorityAlert()
	{
		return highPriorityAlert;
	}

	public boolean isIgnoreThursday()
	{
		return ignoreThursday;
	}

	public void setIgnoreCharging(boolean ignoreCharging)
	{
		this.ignoreCharging = ignoreCharging;
	}

	public boolean isAlwaysAlert()
	{
		return alwaysAlert;
	}

	public boolean isIgnoreTuesday()
	{
		return ignoreTuesday;
	}

	public void setIgnoreVibrateMode(boolean ignoreVibrateMode)
	{
		this.ignoreVibrateMode = ignoreVibrateMode;
	}

	public int getNotificationFlags()
	{
		return notificationFlags;
	}

	public boolean isIgnoreRepeating()
	{
		return ignoreRepeating;
	}

	public boolean isIgnoreWednesday()
	{
		return ignoreWednesday;
	}

	public void setMinWords(int minWords)
	{
		this.minWords = minWords;
	}

	public int getNotificationColor()
	{
		return notificationColor;
	}

	public boolean isAlwaysOn()
	{
		return alwaysOn;
	}

	public void setNotificationFlags(int notificationFlags)
	{
		this.notificationFlags = notificationFlags;
	}

	public String getNotificationKey()
	{
		return notificationKey;
	}

	public boolean isIgnoreHeadsUp()
	{
		return ignoreHeadsUp;
	}

	public void setPostTime(long postTime)
	{
		this.postTime = postTime;
	}

	public long getPostTime()
	{
		return postTime;
	}

	public boolean isIgnoreWhenLocked()
	{
		return ignoreWhenLocked;
	}

	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public void setSubjectText(String subjectText)
	{
		this.subjectText = subjectText;
	}

	public void setContactFilterEnabled(boolean contactFilterEnabled)
	{
		this.contactFilterEnabled = contactFilterEnabled;
	}

	public void setExtraText(String extraText)
	{
		this.extraText = extraText;
	}

	public void setPackageLabel(String packageLabel)
	{
		this.packageLabel = packageLabel;
	}

	public void setTitleText(String titleText)
	{
		this.titleText = titleText;
	}

	public boolean isHideTextOnLockScreen()
	{
		return hideTextOnLockScreen;
	}

	public void setVibrateRepeat(boolean vibrateRepeat)
	{
		this.vibrateRepeat = vibrateRepeat;
	}

	public void setIgnoredTitleText(String ignoredTitleText)
	{
		this.ignoredTitleText = ignoredTitleText;
	}

	public void setAppLabel(String appLabel)
	{
		this.appLabel = appLabel;
	}

	public void setNavigationMode(boolean navigationMode)
	{
		this.navigationMode = navigationMode;
	}

	public void setIgnoreNotificationSound(boolean ignoreNotificationSound)
	{
		this.ignoreNotificationSound = ignoreNotificationSound;
	}

	public void setDisplayMode(int displayMode)
	{
		this.displayMode = displayMode;
	}

	public void setBodyText(String bodyText)
	{
		this.bodyText = bodyText;
	}

	public boolean isIgnoreCarMode()
	{
		return ignoreCarMode;
	}

	public void setIgnoreTouch(boolean ignoreTouch)
	{
		this.ignoreTouch = ignoreTouch;
	}

	public void setIgnoredBodyText(String ignoredBodyText)
	{
		this.ignoredBodyText = ignoredBodyText;
	}

	/**
	 * Splits on single spaces, so an empty title counts as 1 word and "a  b" as 3, while trailing
	 * spaces add nothing.
	 */
	public int countTitleWords()
	{
		return getTitleText().split(" ").length;
	}

	public void setIgnoreBackground(boolean ignoreBackground)
	{
		this.ignoreBackground = ignoreBackground;
	}

	public void setIgnoreScreenState(boolean ignoreScreenState)
	{
		this.ignoreScreenState = ignoreScreenState;
	}

	public boolean isIgnoreCallState()
	{
		return ignoreCallState;
	}

	public void setIgnoreLockScreen(boolean ignoreLockScreen)
	{
		this.ignoreLockScreen = ignoreLockScreen;
	}

	public void setTimeFilterEnabled(boolean timeFilterEnabled)
	{
		this.timeFilterEnabled = timeFilterEnabled;
	}

	public boolean isShowPreview()
	{
		return showPreview;
	}

	public void setMinMatchLength(int minMatchLength)
	{
		this.minMatchLength = minMatchLength;
	}

	public void setVibrationPattern(String pattern)
	{
		this.vibrationPattern = CustomVibration.parsePattern(pattern);
	}

	/**
	 * Only \n is replaced, so the \r of a \r\n pair stays in the text.
	 */
	public String getBodyTextOneLine()
	{
		return getBodyText().replace("\n", " ");
	}

	public void setHighPriorityAlert(boolean highPriorityAlert)
	{
		this.highPriorityAlert = highPriorityAlert;
	}

	public void setVibrationPattern(int[] vibrationPattern)
	{
		this.vibrationPattern = vibrationPattern;
	}

	public boolean isShowOnlyFirst()
	{
		return showOnlyFirst;
	}

	public void setAlwaysAlert(boolean alwaysAlert)
	{
		this.alwaysAlert = alwaysAlert;
	}

	public void setUseCustomVibration(boolean useCustomVibration)
	{
		this.useCustomVibration = useCustomVibration;
	}

	public boolean isExcludeFilterEnabled()
	{
		return excludeFilterEnabled;
	}

	public void setIgnoreRepeating(boolean ignoreRepeating)
	{
		this.ignoreRepeating = ignoreRepeating;
	}

	public void setIconResId(int iconResId)
	{
		this.iconResId = iconResId;
	}

	public boolean isDismissible()
	{
		return dismissible;
	}

	public void setIgnoreHeadsUp(boolean ignoreHeadsUp)
	{
		this.ignoreHeadsUp = ignoreHeadsUp;
	}

	public void setPendingCount(int pendingCount)
	{
		this.pendingCount = pendingCount;
	}

	public boolean isGroupSummary()
	{
		return groupSummary;
	}

	public void setLockScreenText(String lockScreenText)
	{
		this.lockScreenText = lockScreenText;
	}

	public void setSendToWatch(boolean sendToWatch)
	{
		this.sendToWatch = sendToWatch;
	}

	public boolean isSticky()
	{
		return sticky;
	}

	public void setHideTextOnLockScreen(boolean hideTextOnLockScreen)
	{
		this.hideTextOnLockScreen = hideTextOnLockScreen;
	}

	public void setSummaryText(String summaryText)
	{
		this.summaryText = summaryText;
	}

	/**
	 * Serializes the whole object with Gson under the short keys, skipping transient fields, so
	 * the output can be long.
	 */
	@Override
	public String toString()
	{
		Gson gson1 = new Gson();
		return "Application " + packageName + " - " + gson1.toJson(this);
	}

	public int[] getVibrationPattern()
	{
		return vibrationPattern;
	}

	public boolean isShowOnLockScreen()
	{
		return showOnLockScreen;
	}

	public void setIgnoreCarMode(boolean ignoreCarMode)
	{
		this.ignoreCarMode = ignoreCarMode;
	}

	public int getIconResId()
	{
		return iconResId;
	}

	public boolean isAutoDismiss()
	{
		return autoDismiss;
	}

	public void setIgnoreCallState(boolean ignoreCallState)
	{
		this.ignoreCallState = ignoreCallState;
	}

	public void setRepeatIndex(int repeatIndex)
	{
		this.repeatIndex = repeatIndex;
	}

	/**
	 * Goes through getVisibleText(false), so hidden text reads as empty here.
	 */
	public String getLockScreenText()
	{
		return getVisibleText(false);
	}

	public int getPendingCount()
	{
		return pendingCount;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public void setSuppressHeadsUp(boolean suppressHeadsUp)
	{
		this.customTag = suppressHeadsUp;
	}

	public boolean isUseCustomText()
	{
		return useCustomText;
	}

	public void setShowPreview(boolean showPreview)
	{
		this.showPreview = showPreview;
	}

	public void setDndThreshold(int dndThreshold)
	{
		this.dndThreshold = dndThreshold;
	}

	public StatusBarNotification getStatusBarNotification()
	{
		return statusBarNotification;
	}

	public boolean isIgnoreAndroidAuto()
	{
		return ignoreAndroidAuto;
	}

	public void setShowOnlyFirst(boolean showOnlyFirst)
	{
		this.showOnlyFirst = showOnlyFirst;
	}

	public void setIgnoreDndMode(boolean ignoreDndMode)
	{
		this.ignoreDndMode = ignoreDndMode;
	}

	public int getRepeatIndex()
	{
		return repeatIndex;
	}

	public boolean isUnlockedOnly()
	{
		return unlockedOnly;
	}

	public void setExcludeFilterEnabled(boolean excludeFilterEnabled)
	{
		this.excludeFilterEnabled = excludeFilterEnabled;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public int getSnoozeMinutes()
	{
		return snoozeMinutes;
	}

	/**
	 * Uses today's weekday from the default calendar and time zone; each day maps to its ignore
	 * flag, and the trailing return true only covers a value outside the seven constants.
	 */
	public boolean isAllowedToday()
	{
		Calendar calendar = GregorianCalendar.getInstance();
		switch (calendar.get(GregorianCalendar.DAY_OF_WEEK))
		{
			case GregorianCalendar.MONDAY: // Monday
				return !isIgnoreMonday();
			case GregorianCalendar.TUESDAY: // Tuesday
				return !isIgnoreTuesday();
			case GregorianCalendar.WEDNESDAY: // Wednesday
				return !isIgnoreWednesday();
			case GregorianCalendar.THURSDAY: // Thursday
				return !isIgnoreThursday();
			case GregorianCalendar.FRIDAY: // Friday
				return !isIgnoreFriday();
			case GregorianCalendar.SATURDAY: // Saturday
				return !isIgnoreSaturday();
			case GregorianCalendar.SUNDAY: // Sunday
				return !isIgnoreSunday();
		}
		return true;
	}

	/**
	 * True for any package isMessengerApp or isSocialApp accepts; a null name throws as it does in
	 * them.
	 */
	public static boolean isChatApp(String pkgName) { return isMessengerApp(pkgName) || isSocialApp(pkgName); }
	// Apps whose notifications list their messages as inbox lines
	public static boolean isInboxApp(String pkgName) { return "com.google.android.gm".equals(pkgName); }
	/**
	 * These aliases read or write the same fields as the longer-named accessors; the getters
	 * return empty for null without storing it, unlike getTitleText.
	 */
	public String getTitle() { return titleText == null ? "" : titleText; }
	public void setTitle(String title) { setTitleText(title); }
	public String getText() { return bodyText == null ? "" : bodyText; }
	public void setText(String text) { setBodyText(text); }
	public String getSubText() { return subjectText == null ? "" : subjectText; }
	public void setSubText(String subText) { setSubjectText(subText); }
	/**
	 * Custom text is filterText; getFilterTextIfEnabled below adds the useCustomText gate.
	 */
	public String getCustomText() { return getFilterText(); }
	public void setCustomText(String customText) { setFilterText(customText); }
	public void setCustomTextEnabled(boolean enabled) { setUseCustomText(enabled); }
	public String getFilterTextIfEnabled() { return getActiveFilterText(); }
	public String getExtraText() { return extraText; }
	/**
	 * The rule name is summaryText, not label, while setName writes label.
	 */
	public String getRuleName() { return getSummaryText(); }
	public void setName(String name) { this.label = name; }
	public void setVibratePattern(int[] pattern) { setVibrationPattern(pattern); }
	public boolean isIgnoreRepeated() { return isIgnoreRepeating(); }
	public boolean isIgnoreWithOngoing() { return isIgnoreOngoing(); }
	/**
	 * Same result as shouldNotify, throttled messages included.
	 */
	public boolean matches(Context context, String title, String text, String subText, String tag) { return shouldNotify(context, title, text, subText, tag); }
	public boolean passesIncludeFilter(String text) { return matchesIncludeFilter(text); }
	public boolean passesExcludeFilter(String text) { return matchesExcludeFilter(text); }

	/**
	 * An empty or invalid pattern lets every text pass.
	 */
	public boolean passesPatternFilter(String text)
	{
		// find() accepts a match anywhere in the text, so pattern \d{4} passes "code 1234 sent".
		// The pattern is compiled on every call, and a null text also ends in the catch and
		// passes.
		if (TextUtils.isEmpty(patternFilter)) return true;
		try
		{
			return Pattern.compile(patternFilter).matcher(text).find();
		}
		catch (Exception e)
		{
			return true;
		}
	}

	/**
	 * Null stays null unless nonNull is true, when it becomes an empty string; the field itself is
	 * not changed.
	 */
	public String getFilterLines(boolean nonNull) { return filterLines == null && nonNull ? "" : filterLines; }

	// The number the posting app gives its notification, 0 without one
	public int getMessageCount() { return statusBarNotification == null ? 0 : statusBarNotification.getNotification().number; }
	public String getLastTitle() { return lastTitle; }
	/**
	 * The setters turn null into an empty string, so these setters never store null.
	 */
	public void setLastTitle(String lastTitle) { this.lastTitle = lastTitle == null ? "" : lastTitle; }
	public String getLastText() { return lastText; }
	public void setLastText(String lastText) { this.lastText = lastText == null ? "" : lastText; }
	public void setLastSubText(String lastSubText) { this.lastSubText = lastSubText == null ? "" : lastSubText; }
	public long getLastSentTime() { return lastSentTime; }
	public void setLastSentTime(long lastSentTime) { this.lastSentTime = lastSentTime; }
	public int getLastMessageCount() { return lastMessageCount; }
	/**
	 * Plain accessors for the ap3xx settings; no defaults are substituted, so zero and null come
	 * back as stored.
	 */
	public int getCountLimit() { return countLimit; }
	public int getCountOffset() { return countOffset; }
	public boolean isCountCheckEnabled() { return countCheckEnabled; }
	public boolean isFilterLinesEnabled() { return filterLinesEnabled; }
	public String getFilterLines() { return filterLines; }
	public boolean isFullContent() { return fullContent; }
	public int getFullContentDelay() { return fullContentDelay; }
	public boolean isIgnoreGroupChats() { return ignoreGroupChats; }
	public boolean isIgnoreGroupSummary() { return ignoreGroupSummary; }
	public boolean isIgnoreNotClearable() { return ignoreNotClearable; }
	public boolean isIgnoreSubText() { return ignoreSubText; }
	public boolean isInboxFirstLine() { return inboxFirstLine; }
	public boolean isNoDelay() { return noDelay; }
	public boolean isSelectByPosition() { return selectByPosition; }
	public boolean isSwapTitleText() { return swapTitleText; }
	public boolean isUseInboxLine() { return useInboxLine; }
	public int getRepeatInterval() { return repeatInterval; }
	public void setRemindEnabled(boolean remindEnabled) { this.remindEnabled = remindEnabled; }
	public void setLogging(boolean logging) { this.logging = logging; }
	public void setTagged(boolean tagged) { this.tagged = tagged; }
	public void setPriorityEnabled(boolean priorityEnabled) { this.priorityEnabled = priorityEnabled; }
	public int getTextEffect() { return textEffect; }
	public void setTextEffect(int textEffect) { this.textEffect = textEffect; }
	public boolean isIgnoreAutoDismissPlaceholder() { return ignoreAutoDismissPlaceholder; }
}
