/*
 * Turns a captured app notification into a quiet copy posted by this app. applyTextRules runs text
 * through a fixed pipeline of emoji normalization, phrase removal, optional filters, user
 * replacements and whitespace cleanup, driven by UserPreferences and the Application.
 * createForNotification stores the texts and wraps them in one action. start posts the copy
 * through postNotification, which reads the texts via getTitle and getText and copies actions,
 * icon and picture from the source notification. The copy may then be cancelled after four
 * seconds.
 */
package com.mc.notify.bluetooth.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import com.mc.notify.NotificationService;
import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ReplaceText;
import com.mc.notify.model.UserPreferences;

import androidx.core.app.NotificationCompat;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.PreferenceCheck;

import app.text.TimeValueSource;

import app.codec3.ByteTables;

import actions.NotificationImageExtractor;

import app.util2.AppUtils;

import app.filter.TextFilter;

public class WritePhoneNotificationAction extends WriteAction {
	
	public static final String TAG = WritePhoneNotificationAction.class.getSimpleName();
	
	public String title;
	public String text;
	public final Application application;
	
	/**
	 * Formats with no prefix to keep and no application, so only preference-driven rules apply.
	 */
	public static String formatSimple(Context context, String str, String replaceNotify, boolean problem) {
		return formatText(context, str, replaceNotify, problem, "", null);
	}
	
	public static String formatText(Context context, String str, String replaceNotify, boolean problem, String bodyText, Application application) {
		return applyTextRules(context, str, replaceNotify, problem, bodyText, application == null ? false : application.isIgnoreAll(), application);
	}
	
	/**
	 * A null response is treated as empty. When bodyText is found, it and everything before it
	 * skip every rule and are put back in front at the end.
	 */
	public static String applyTextRules(Context root, String response, String replaceNotify, boolean problem, String bodyText, boolean ignoreAll, Application application) {
		UserPreferences prefs = UserPreferences.getInstance(root);
		prefs.isNotificationsMuted();
		boolean ignoreNone = prefs.isSilentMode();
		// Either this preference or the application's isShowOnlyFirst upper-cases the final
		// result.
		boolean one = prefs.isVibrateOnReminder();
		if (application != null) {
			one = (one || application.isShowOnlyFirst());
		}
		String t = response == null ? "" : response;
		boolean prefixRemoved = false;
		if (!TextUtils.isEmpty(bodyText)) {
			int s = t.indexOf(bodyText);
			if (s >= 0) {
				// The +1 skips the separator after the prefix, clamped to the length; e.g. "Alice:
				// hi" with bodyText "Alice:" gives s=0 and substring(7) = "hi", later returned as
				// "Alice: hi".
				t = t.substring(Math.min(s + bodyText.length() + 1, t.length())).trim();
				prefixRemoved = true;
			}
		}
		
		// Normalize heart emoji variants and strip skin tone modifiers
		String result = t.replace("\u2665\ufe0f", "\u2764")
		.replace("\u2665\ufe0f", "\u2764")
		.replace("\u2764\ufe0f", "\u2764")
		.replace("\u2661\ufe0f", "\u2764")
		.replace("\u2765", "\u2764")
		.replace("\ud83d\udc93\ufe0f", "\u2764")
		.replace("\ud83d\udc95\ufe0f", "\u2764")
		.replace("\ud83d\udc96\ufe0f", "\u2764")
		.replace("\ud83d\udc97\ufe0f", "\u2764")
		.replace("\ud83d\udc99\ufe0f", "\u2764")
		.replace("\ud83d\udc9a\ufe0f", "\u2764")
		.replace("\ud83d\udc9b\ufe0f", "\u2764")
		.replace("\ud83e\udde1\ufe0f", "\u2764")
		.replace("\ud83d\udc9c\ufe0f", "\u2764")
		.replace("\ud83d\udda4\ufe0f", "\u2764")
		.replace("\ud83d\udc9d\ufe0f", "\u2764")
		.replace("\ud83d\udc9e\ufe0f", "\u2764")
		.replace("\ud83d\udc9f\ufe0f", "\u2764")
		.replace("\u2763\ufe0f", "\u2764")
		.replace("\ud83c\udffb", "")
		.replace("\ud83c\udffc", "")
		.replace("\ud83c\udffd", "")
		.replace("\ud83c\udffe", "")
		.replace("\ud83c\udfff", "");
		
		// Remove the given phrases (quoted or single words), case-insensitively
		if (!TextUtils.isEmpty(replaceNotify)) {
			List<String> phrases = new ArrayList<>();
			// Tokens are double- or single-quoted phrases or bare words; e.g. 'good morning' spam
			// yields [good morning, spam].
			Matcher matcher = Pattern.compile("\"([^\"]+)\"|'([^']+)'|\\S+").matcher(replaceNotify);
			while (matcher.find()) {
				String phrase = matcher.group();
				if (phrase.startsWith("\"") || phrase.startsWith("'")) {
					phrase = phrase.substring(1);
				}
				if (phrase.endsWith("\"") || phrase.endsWith("'")) {
					phrase = phrase.substring(0, phrase.length() - 1);
				}
				phrases.add(phrase);
			}
			for (String phrase : phrases) {
				// Pattern.quote makes regex characters in a phrase literal and (?i) ignores case;
				// removal can leave doubled spaces for the cleanup below.
				result = result.replaceAll("(?i)" + Pattern.quote(phrase), "");
			}
		}
		if (prefs.hasCalendar()) {
			result = TextFilter.getInstance().apply(root, result);
		}
		if (!PreferenceCheck.check(prefs) && prefs.isMuteNotifications()) {
			// NFD splits accented letters into a base letter plus combining marks, which the \p{M}
			// pattern then removes, so "café" becomes "cafe".
			String normalizedString = Normalizer.normalize(result, Normalizer.Form.NFD);
			String pattern = "\\p{M}";
			result = normalizedString.replaceAll(pattern, "");
		}
		if (ByteTables.getInstance().getValue(root) != ByteTables.blob128[78]) {
			// Padding lets whole-word matches hit the first and last word. Enabled entries replace
			// only space-delimited words, so key "u" turns " u ok " into " you ok " but leaves
			// "but"; disabled entries replace every occurrence, inside words too.
			String z = " " + result + " ";
			for (Map.Entry<String, ReplaceText> text : prefs.getReplaceTexts().entrySet()) {
				String key = text.getKey();
				ReplaceText replace = text.getValue();
				if (replace.isEnabled()) {
					z = z.replace(" " + key + " ", " " + replace.getReplace() + " ");
				} else {
					z = z.replace(key, replace.getReplace());
				}
			}
			result = z.trim();
		}
		// Each pass halves runs of spaces, so two passes turn up to four spaces into one.
		result = result.replace("\u2013", "-").replace("  ", " ").replace("  ", " ");
		if (problem) {
			// \p{C} covers control, format and private-use characters, so line breaks and
			// zero-width joiners are removed too.
			result = result.replaceAll("\\p{C}", "");
		}
		if (ignoreNone) {
			String t2 = result;
			if (!prefs.isCallEnabled()) {
				result = TimeValueSource.processText(result, prefs.getVibrationCount(), !prefs.isVibrateOnCall());
			}
			// t2 keeps the text from before processText; decoration applies only when that call
			// changed more than spaces and line breaks.
			if (prefs.isVibrateWhenLocked() && !t2.replace("\n", "").replace(" ", "").equals(result.replace("\n", "").replace(" ", ""))) {
				result = TimeValueSource.decorateText(root, result);
			}
		}
		if (one) {
			result = result.toUpperCase();
		}
		if (!prefs.isVibrateWhenLocked()) {
			result = result.replace("  ", " ").replace("  ", " ").trim();
		}
		if (problem) {
			result = result.replace("\r\n", " ").replace("\n", " ");
		}
		
		// The stripped prefix returns unformatted, joined by one space.
		return !prefixRemoved ? result : bodyText + " " + result;
	}
	
	/**
	 * Stores title and text in the application fields that getTitle and getText read under the
	 * same flags, then returns a one-item list with an action holding the raw texts.
	 */
	public static List<WritePhoneNotificationAction> createForNotification(Context context, Application application, String title, String text) {
		if (application.isIgnoreNotificationSound()) {
			application.setAppLabel(title);
		} else {
			application.setBodyText(title);
		}
		if (application.isVibrateRepeat()) {
			application.setPackageLabel(text);
		} else {
			application.setTitleText(text);
		}
		List<WritePhoneNotificationAction> list = new ArrayList<>();
		list.add(new WritePhoneNotificationAction(application, title, text));
		return list;
	}
	
	public WritePhoneNotificationAction(Application application) {
		this.application = application;
		title = null;
		text = null;
	}
	
	public WritePhoneNotificationAction(Application application, String title, String text) {
		this(application);
		this.title = title;
		this.text = text;
	}
	
	public final NotificationChannel createChannel(Context context) {
		// The id matches the channel the builder uses in postNotification; minimum importance with
		// no sound, vibration, lights or badge keeps the copy silent.
		NotificationChannel notificationChannel = new NotificationChannel("Notifications", context.getString(R.string.main_tab_notifications), NotificationManager.IMPORTANCE_MIN);
		if (Build.VERSION.SDK_INT >= 29) {
			notificationChannel.setAllowBubbles(false);
		}
		notificationChannel.setShowBadge(false);
		notificationChannel.enableVibration(false);
		notificationChannel.enableLights(false);
		notificationChannel.setSound(null, null);
		return notificationChannel;
	}
	
	/**
	 * An explicit text is returned as is. Otherwise the package label is used when isVibrateRepeat
	 * is set or the title text is empty, then formatted with line breaks kept.
	 */
	public final String getText(Context context, Application application) {
		if (text != null) {
			return text;
		}
		String text1 = application.getTitleText();
		if (application.isVibrateRepeat()) {
			text1 = application.getPackageLabel();
		} else if (TextUtils.isEmpty(text1)) {
			text1 = application.getPackageLabel();
		}
		return formatSimple(context, text1, null, false);
	}
	
	/**
	 * Falls back like getText, but formats with problem set, so control characters are removed and
	 * the title ends up on one line.
	 */
	public final String getTitle(Context context, Application application) {
		if (title != null) {
			return title;
		}
		String title1 = application.getBodyTextOneLine();
		if (application.isIgnoreNotificationSound()) {
			title1 = application.getAppLabel();
		} else {
			if (TextUtils.isEmpty(title1)) {
				title1 = application.getLabel();
			}
		}
		return formatSimple(context, title1, null, true);
	}
	
	/**
	 * Returns a bitmap of the source notification's small icon, only on API 23 or later; null
	 * without a source notification or when loading throws.
	 */
	public final Bitmap getLargeIcon(Context context, Application application) {
		Bitmap bitmap = null;
		if (application.getStatusBarNotification() != null) {
			try {
				if (Build.VERSION.SDK_INT >= 23) {
					return AppUtils.toBitmap(application.getStatusBarNotification().getNotification().getSmallIcon().loadDrawable(context));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns the id used with NotificationManager, or -1 when NotificationService is not running.
	 */
	public final int postNotification(Context context) {
		NotificationService service = NotificationService.getInstance();
		if (service == null) {
			return -1;
		}
		int notificationId = service.getNotificationId(context, application);
		Intent intent = AppUtils.newActionIntent("b9994a4e-88d3-49e3-aace-d0a1d11bef9a");
		intent.putExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590", application.getNotificationKey());
		// The notification id doubles as the request code, so each id gets its own delete
		// PendingIntent, which FLAG_UPDATE_CURRENT refreshes with the latest key.
		PendingIntent discard = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Action[] actions = null;
		Notification notification = service.findNotificationByKey(application.getNotificationKey());
		if (notification != null) {
			// Reusing the source notification's actions makes the copy's buttons fire the original
			// PendingIntents.
			actions = notification.actions;
		}
		Notification result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (application.getStatusBarNotification() == null && NotificationService.getInstance() != null) {
				// Filled in before getLargeIcon, which reads it.
				application.setStatusBarNotification(service.getPostedNotification(application.getPackageName()));
			}
			Notification.Builder builder = new Notification.Builder(context, "Notifications")
			.setContentTitle(getTitle(context, application))
			.setContentText(getText(context, application))
			.setSmallIcon(2131231428)
			.setColor(application.getNotificationColor())
			.setDeleteIntent(discard);
			Bitmap icon = getLargeIcon(context, application);
			if (icon != null) {
				builder.setSmallIcon(Icon.createWithBitmap(icon));
			}
			
			if (actions != null) {
				builder.setActions(actions);
			}
			
			try {
				// Wearable actions from the source notification are copied when present; any
				// failure here is ignored so posting continues.
				List<Notification.Action> wearActions = new Notification.WearableExtender(notification).getActions();
				if (wearActions != null && wearActions.size() > 0) {
					builder.extend(new Notification.WearableExtender().addActions(wearActions));
				}
			} catch (Exception ignored) {
			}
			
			// A picture found in the source notification is shown with BigPictureStyle; a failed
			// load only drops the picture.
			Uri picture = NotificationImageExtractor.extractPicture(context, application.getPackageName(), notification);
			if (picture != null) {
				try {
					Bitmap loadBitmapFromUri = AppUtils.loadBitmapFromUri(context, picture);
					if (loadBitmapFromUri != null) {
						builder.setStyle(new Notification.BigPictureStyle().bigPicture(loadBitmapFromUri));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			result = builder.build();
		} else {
			// Before API 26 there are no channels. Each source action is rebuilt as a compat
			// action, with a bundled icon when the original cannot be converted.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setContentTitle(getTitle(context, application))
			.setContentText(getText(context, application))
			.setSmallIcon(2131231428)
			.setDeleteIntent(discard);
			if (actions != null) {
				for (Notification.Action action : actions) {
					IconCompat icon = null;
					if (Build.VERSION.SDK_INT >= 23) {
						try {
							icon = IconCompat.createFromIcon(context, action.getIcon());
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					if (icon == null) {
						icon = IconCompat.createWithResource(context, 2131231453);
					}
					builder.addAction(new NotificationCompat.Action(icon, action.title, action.actionIntent));
				}
			}
			result = builder.build();
		}
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// The channel must exist before notify on API 26+; creating it again with the same
				// id is allowed.
				NotificationChannel channel = createChannel(context);
				notificationManager.createNotificationChannel(channel);
			}
			notificationManager.notify(notificationId, result);
		}
		return notificationId;
	}
	
	@Override
	public void start(final Context context) {
		
		final int notificationId = postNotification(context);
		// When auto retry is on or the application's isIgnoreScreenState is true, the copy is
		// cancelled after 4000 ms on the main thread.
		if (UserPreferences.getInstance(context).isAutoRetry() || application.isIgnoreScreenState()) {
			(new Handler(context.getMainLooper())).postDelayed(new Runnable() {
				public void run() {
					NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					if (systemService != null) {
						systemService.cancel(notificationId);
					}
				}
			}, 4000L);
		}
	}
}
