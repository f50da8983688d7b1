/*
 * Listens to every notification the system posts or removes, turns each one into a title, text and
 * subtext, matches it against the user's configured Application rules, and sends the chosen
 * Application to BaseService as a broadcast. Posting and removal callbacks hand their work to
 * postExecutor, so they run one at a time in arrival order. A match is not sent at once:
 * scheduleNotify queues a wait and a task on timerExecutor, and that task later calls
 * processNotification, which picks the best notification of the package, filters it and broadcasts
 * it. pendingByPackage ties the two threads together per package, and applicationsById with
 * idsByApp (locked on applicationsById) remembers which broadcast ids belong to which notification
 * key. Ongoing Maps notifications are parsed into NavData and take their own route, and
 * queryReceiver answers status and package queries from the rest of the app.
 */
package com.mc.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.helper.googlemaps.model.NavData;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCustom;
import com.mc.notify.model.UserPreferences;

import actions.NotificationEntry;
import actions.OnceRunnable;
import actions.SleepTask;
import actions.ValueCallback;

import app.tables8.ConnectionManager;

import app.codec2.AppConstants;

import maneuver.ManeuverType;

import notify.nav.NavNotificationParser;

import app.probe.BroadcastHelper;

import app.reflect3.FieldAccessor;

import state.StateHelper;

import app.util2.AppUtils;
import app.util2.BoundedList;
import app.util2.IndexUtils;

import wearable.constants.WearableConstants;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs as the system-bound notification listener; every read of active notifications goes through
 * getActiveNotificationsSafe, so nothing is read before onListenerConnected has fired.
 */
public class NotificationService extends NotificationListenerService {
	public static final String TAG = NotificationService.class.getSimpleName();
	// The actions the blanked strings stood for, as their receiving sides name them: the app parcel to
	// BaseService (HandleAppExtraRunnable) and the local "remove the last phone notification" button action
	public static final String ACTION_POST_APP = "25e2dc3e-a50e-422d-bd2b-0006e4e5c992";
	public static final String ACTION_REMOVE_LAST = "8ecd3063-eeb0-4d96-8afd-fa7a941add79";
	// Asked by the map settings (listener connected: boolean "result") and the app picker (packages notifying)
	public static final String ACTION_QUERY_LISTENER = "adef7e89-3ced-4877-913c-60ca78202524";
	/**
	 * Reply to ACTION_QUERY_LISTENER, sent by queryReceiver with a boolean "result" extra.
	 */
	public static final String ACTION_LISTENER_STATE = "66098c72-321b-46ac-9223-0261aacdaa51";
	public static final String ACTION_QUERY_PACKAGES = "bd909e20-74a5-4b70-90b1-9fd0d77ed079";
	/**
	 * Reply to ACTION_QUERY_PACKAGES; the package list travels as a string array under
	 * EXTRA_PACKAGES.
	 */
	public static final String ACTION_PACKAGES = "1a1a62fd-cf14-451b-a8a9-9f0ffb3d1a3d";
	public static final String EXTRA_PACKAGES = "52dba2e7-52ff-4cfa-a5ac-e25c554ba544";
	// Sent when the help screen's own test notification reached the listener
	public static final String ACTION_SELF_CHECK = "5e645942-f5af-4d66-a9db-868fa7d7cd3f";
	/**
	 * Set in onCreate and onStartCommand and cleared in onDestroy, so getInstance returns null
	 * while the listener is not running.
	 */
	public static NotificationService instance;
	/**
	 * Stamped by onCreate and startListenerService; onNotificationPosted restarts the base service
	 * once this is more than 30 minutes old.
	 */
	public long lastServiceStart;
    public static NotificationService getInstance() { return instance; }

	/**
	 * Last extracted texts, written by onNotificationPosted whenever the text is non-empty and by
	 * processNotification when texts were found.
	 */
	public String lastTitle;
	public String lastText;
	public String lastSubText;

	/**
	 * Holds at most 10 notification keys, appended after each broadcast in processNotification;
	 * the remove-last action in localReceiver pops the newest one.
	 */
	public BoundedList<String> recentPackages;
	/**
	 * Together with lastFallbackTime: after a #notify_ tag is handled, further posts from the same
	 * package within 2000 ms are dropped.
	 */
	public String lastNotifyTag;
	public Pattern notifyTagPattern;
	public long lastFallbackTime = 0L;
	/**
	 * Tag tokens already dispatched, so each token triggers its handler once per service lifetime;
	 * onDestroy sets this to null, which turns tag handling off.
	 */
	public HashSet<String> handledTags;
	public static int callCount = 0;
	/**
	 * Reset to 0 by runScan and set to the current time by a scan task whose notification text
	 * contains none of the connected messages.
	 */
	public long lastScanTime = 0L;
	public long lastUpdateTime = 0L;
	public String lastPackageName = null;
	/**
	 * Static cache for normalizePackageName: 0 means not resolved yet, 1 and 2 are the two
	 * resolved mappings; being static, it survives a new service instance.
	 */
	public static int mappingState = 0;

	/**
	 * Evaluates to the simple class name plus a suffix, e.g. "NotificationService_posted" and
	 * "NotificationService_removed".
	 */
	public final String postedAction = getClass().getSimpleName() + "_posted";
	public final String removedAction = getClass().getSimpleName() + "_removed";
	/**
	 * One thread each: postExecutor runs post, removal and scan work in arrival order;
	 * timerExecutor runs SleepTasks and delayed notify tasks strictly in queue order, so a queued
	 * SleepTask holds back every task behind it, whatever its package.
	 */
	public final ExecutorService postExecutor = Executors.newSingleThreadExecutor();
	public final ExecutorService timerExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Flipped by onListenerConnected and onListenerDisconnected; while false,
	 * getActiveNotificationsSafe returns an empty array instead of asking the framework.
	 */
	public boolean listenerConnected;
	/**
	 * Released only through releaseWakeLock, which also sets it back to null; the screen-on lock
	 * in onNotificationPosted is a separate local lock.
	 */
	public PowerManager.WakeLock wakeLock = null;

	/**
	 * A reply action captured from a notification together with the extracted title, its package
	 * and the time it was captured; it becomes pendingNotification through
	 * updatePendingNotification.
	 */
	public class ReplyTarget
	{
		public final NotificationCompat.Action action;
		public final String packageName;
		public final String title;
		public final long createdTime;

		public ReplyTarget(NotificationCompat.Action action, String title, String packageName, long createdTime) {
			this.action = action;
			this.packageName = packageName;
			this.title = title;
			this.createdTime = createdTime;
		}

		@Override
		public String toString() {
			return super.toString();
		}

		/**
		 * Only the first text is used. Returns false when no text is given, the text is empty, the
		 * target is more than 30 s old, the helper state equals the listed code (a toast is shown
		 * then), or sending the PendingIntent throws; true only after a successful send.
		 */
		public boolean sendReply(String... texts) {
			if(texts != null && texts.length > 0) {
				String text = texts[0];
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				ArrayList<RemoteInput> remoteInputs = new ArrayList<RemoteInput>();
				if (!TextUtils.isEmpty(text) && !this.isExpired()) {
					if(BroadcastHelper.getInstance().getState(getApplicationContext()) == BroadcastHelper.PRIMARY_CODES[74]) {
						// A lookup result of 0 means no such string resource, so the toast falls
						// back to R.string.pro_only.
						int resId = getResources().getIdentifier(new String(Base64.decode("", 0)), "string", getPackageName());
						Toast.makeText(getApplicationContext(), getString(resId != 0 ? resId : R.string.pro_only), Toast.LENGTH_LONG).show();
						return false;
					}
					// Puts the text under every result key of the action and builds a matching
					// RemoteInput for each, so addResultsToIntent attaches one result per key; an
					// action with inputs "a" and "b" gets the same text under both.
					for (RemoteInput input : this.action.getRemoteInputs()) {
						bundle.putCharSequence(input.getResultKey(), text);
						RemoteInput.Builder builder = new RemoteInput.Builder(input.getResultKey());
						builder.setLabel(input.getLabel());
						builder.setChoices(input.getChoices());
						builder.setAllowFreeFormInput(input.getAllowFreeFormInput());
						remoteInputs.add(builder.build());
					}
					RemoteInput.addResultsToIntent(remoteInputs.toArray(new RemoteInput[remoteInputs.size()]), intent, bundle);
					try {
						// Fired with the filled intent as fill-in data; a cancelled PendingIntent
						// lands in the catch and yields false.
						this.action.actionIntent.send(getApplicationContext(), 0, intent);
						return true;
					} catch (Exception ex) {
						ex.printStackTrace();
						return false;
					}
				} else {
					return false;
				}
			} else
			{
				return false;
			}
		}

		// A reply action is only usable for 30 seconds
		public boolean isExpired() {
			// Example: captured at t, at t+30000 it is still valid, at t+30001 it has expired.
			return System.currentTimeMillis() - this.createdTime > 30000L;
		}

		public String getText() {
			return this.title;
		}
	}
	public ReplyTarget pendingNotification;
	/**
	 * Compared by substring against lower-cased result keys, so a key such as "quick_reply_key"
	 * matches through "reply".
	 */
	public static final String[] REPLY_KEYS = new String[]{"reply", "android.intent.extra.text", "discord_notif_text_input", "line.text"};
	public static final CharSequence replyKey = "reply";
	public static final CharSequence inputKey = "input";

	/**
	 * Searches only the WearableExtender actions and returns the first whose remote input key
	 * passes isReplyText or contains "input" in lower case; returns null for a null notification
	 * or when nothing matches.
	 */
	public static NotificationCompat.Action findReplyActionWithContext(Context context, Notification note) {
		if (note == null) return null;
		for (NotificationCompat.Action action : new NotificationCompat.WearableExtender(note).getActions()) {
			if (action.getRemoteInputs() != null) {
				for (int i = 0; i < action.getRemoteInputs().length; i++) {
					RemoteInput input = action.getRemoteInputs()[i];
					if (isReplyText(input.getResultKey())) {
						return action;
					} else if (input.getResultKey().toLowerCase().contains(inputKey)) {
						return action;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Case-insensitive substring test: "Android.Intent.Extra.TEXT" is lower-cased and matches;
	 * null or empty gives false.
	 */
	public static boolean isReplyText(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}

		str = str.toLowerCase();

		for (String key : REPLY_KEYS) {
			if (str.contains(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Per normalized package, the NotificationEntry holding the latest texts, the queued notify
	 * task and the "when" of the last sent notification; used from both the postExecutor and
	 * timerExecutor threads.
	 */
	public final HashMap<String, NotificationEntry> pendingByPackage = new HashMap<>();
	/**
	 * Time of the latest post per package; onNotificationRemoved ignores removals that arrive
	 * within 1000 ms of a post.
	 */
	public final HashMap<String, Long> lastPostedTimes = new HashMap<>();
	/**
	 * Returns the first active notification, in the framework's order, whose raw package name
	 * equals the argument; a null argument throws inside the try and yields null.
	 */
	public StatusBarNotification getNotificationByPackage(String packageName) {
		try {
			for (StatusBarNotification sbn : getActiveNotificationsSafe()) {
				if (packageName.equals(sbn.getPackageName())) {
					return sbn;
				}
			}
		} catch (Exception ignore) {}
		return null;
	}
	/**
	 * Only the first Maps notification found is checked for being ongoing.
	 */
	public boolean isMapsOngoing() {
		StatusBarNotification mapsNotification = getNotificationByPackage("com.google.android.apps.maps");
		return mapsNotification != null && mapsNotification.isOngoing();
	}
	/**
	 * Collects every active notification of the raw package name; any exception returns what was
	 * collected so far, at worst an empty list.
	 */
	public List<StatusBarNotification> getNotificationsByPackage(String packageName) {
		List<StatusBarNotification> result = new ArrayList<>();
		try {
			for (StatusBarNotification sbn : getActiveNotificationsSafe()) {
				if (packageName.equals(sbn.getPackageName())) {
					result.add(sbn);
				}
			}
		} catch (Exception ignore) {}
		return result;
	}

	/**
	 * Null becomes "". A name equal to the compared value is mapped through mappingState, which is
	 * resolved from preferences: 2 when an application is configured for the fixed alternative
	 * package, 1 when the second lookup finds one; any other name is returned unchanged.
	 */
	public final String normalizePackageName(String sbnPackageName) {
		if (sbnPackageName == null) {
			return "";
		}
		if (sbnPackageName.toLowerCase().equals("")) {
			// The state stays 0 when preferences are missing or neither lookup succeeds, so the
			// lookup is repeated on every such call.
			if (mappingState == 0) {
				// Need to resolve state
				UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
				if (prefs != null) {
					if (prefs.getApplication("com.ants360.yicamera.international") != null) {
						mappingState = 2;
					} else if (prefs.getApplication("") != null) {
						mappingState = 1;
					}
				}
			}

			if (mappingState == 2) {
				return "com.ants360.yicamera.international";
			}
			if (mappingState == 1) {
				return "";
			}
		}
		return sbnPackageName;
	}

	/**
	 * Queues one task per active notification on postExecutor; each task joins the extracted texts
	 * with spaces and stamps lastScanTime when none of the connected messages occurs in them.
	 * Every return path gives true, so the caller's result does not reflect what the tasks find.
	 */
	public final boolean runScan() {
		try {
			StatusBarNotification[] sbns = getActiveNotificationsSafe();
			if (sbns == null || sbns.length <= 0)
			{
				return true;
			}

			// Reset before the tasks run; the tasks run later on the executor thread, after this
			// method has returned.
			this.lastScanTime = 0;
			for (final StatusBarNotification sbn : sbns) {

				if (sbn == null) continue;

				postExecutor.submit(new Runnable() {
					@Override
					public void run() {
						try {
							String[] texts = extractNotificationTexts("", sbn, null);
							String result = TextUtils.join(" ", texts);
							int index = IndexUtils.indexOfAny(result, WearableConstants.CONNECTED_MESSAGES);

							if (index == -1) {
								NotificationService.this.lastScanTime = System.currentTimeMillis();
							}
						} catch (Exception ignore) {
						}
					}
				});
			}
		} catch (Exception ignore) {
			return true;
		}
		return true;
	}


	/**
	 * Cancels this app's own notifications tied to the key: the shared id 10001 when the key is
	 * the one last passed through getNotificationId, plus every id recorded for the key in
	 * idsByTag, which is then forgotten.
	 */
	public void removeNotification(String key) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager == null)
			return;

		// Confirm we are cancelling the current notification
		if (key.equals(this.currentPackage)) {
			mNotificationManager.cancel(10001);
		}

		ArrayList<Integer> nids = getNotificationIds(getApplicationContext(), key);
		if(nids != null && nids.size() > 0) {
			for (int i : nids)
				mNotificationManager.cancel(i);
		}
		idsByTag.remove(key);
	}

	/**
	 * Callers can iterate the result without a null check; before the listener is connected they
	 * simply see no notifications.
	 */
	public final StatusBarNotification[] getActiveNotificationsSafe() {
		return listenerConnected ? getActiveNotifications() : new StatusBarNotification[0];
	}
	public String currentPackage;
	public HashMap<String, Long> lastRemovedTimes;
    /**
     * Broadcast ids from nextFreeId mapped to the Application sent with them; guarded together
     * with idsByApp by synchronizing on this object, and its keys stay in ascending order.
     */
    public final SparseArray<Application> applicationsById = new SparseArray<>();
	/**
	 * Notification key to the list of broadcast ids sent for it, so removing that notification can
	 * drop all of its ids from applicationsById.
	 */
	public final HashMap<String, ArrayList<Integer>> idsByApp = new HashMap<>();
	/**
	 * Counter for per-key ids in getNotificationId; starts at 0, so the first id handed out is 1.
	 */
	public int nextNotificationId;
	public final HashMap<String, ArrayList<Integer>> idsByTag = new HashMap<>();

	/**
	 * On ACTION_REMOVE_LAST pops the newest recentPackages entry and, when connected, passes it as
	 * the key to getActiveNotifications(String[]) and cancelNotification; if a notification comes
	 * back, its mark-as-read action is fired before cancelling.
	 */
	public final BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action == null) {
				return;
			}
			if(action.equals(ACTION_REMOVE_LAST) && recentPackages.size() > 0) {
				String packageName = recentPackages.removeLast();
				if(packageName != null && listenerConnected) {
					StatusBarNotification[] sbns = getActiveNotifications(new String[] { packageName });
					if(sbns != null && sbns.length > 0) {
						Notification.Action[] actions = sbns[0].getNotification().actions;
						sendReplyActions(actions);
					}
					cancelNotification(packageName);
				}
			}
		}
	};

	/**
	 * Fires at most one action: on API 28 and above one whose semantic action is mark-as-read,
	 * otherwise one whose title contains the localized mark-read string case-insensitively. A
	 * cancelled PendingIntent is logged and the loop moves on to the next action; returns whether
	 * any send succeeded.
	 */
	public final boolean sendReplyActions(Notification.Action[] actions) {
		boolean success = false;
		if(actions != null && actions.length > 0) {
			for(Notification.Action action : actions) {
				if(success) {
					// Success already found
					break;
				}

				// Mark as read action
				if(Build.VERSION.SDK_INT >= 28 && action.getSemanticAction() == Notification.Action.SEMANTIC_ACTION_MARK_AS_READ) {
					try {
						PendingIntent actionIntent = action.actionIntent;
						actionIntent.send();
						success = true;
					} catch (PendingIntent.CanceledException cex1) {
						cex1.printStackTrace();
					}
				}

				if(success == false) {
					// When semantic action does not exist, we may still be able to use other hints to confirm
					CharSequence sequence = action.title;
					if (sequence != null) {
						String text = sequence.toString();
						if (text != null && text.toLowerCase().contains(getString(R.string.android_notification_button_mark_read).toLowerCase())) {
							try {
								PendingIntent actionIntent = action.actionIntent;
								actionIntent.send();

								success = true;
							} catch (PendingIntent.CanceledException cex1) {
								cex1.printStackTrace();
							}
						}
					}
				}
			}
		}
		return success;
	}

	/**
	 * Records the key in currentPackage for removeNotification. In id mode 0 every notification
	 * shares id 10001; otherwise each key keeps its first id. Example: counter at 4 and a new key,
	 * the counter becomes 5, [5] is stored and 5 returned; the same key later gets 5 again.
	 */
	public int getNotificationId(Context context, Application application) {
		UserPreferences upref = UserPreferences.getInstance(context);
		currentPackage = application.getNotificationKey();

		if(upref.getNotificationIdMode() == 0) {
			return 10001;
		} else {
			ArrayList<Integer> nids = idsByTag.get(currentPackage);
			if(nids == null || nids.size() == 0) {
				// Create a new notification
				nids = new ArrayList<Integer>();
				nextNotificationId++;
				nids.add(nextNotificationId);
				idsByTag.put(currentPackage, nids);
			} else {
				// Take the first one
				return nids.get(0);
			}

			return nextNotificationId;
		}

	}

	/**
	 * Returns null rather than an empty list when the tag has no ids.
	 */
	public ArrayList<Integer> getNotificationIds(Context context, String tag) {
		ArrayList<Integer> nids = idsByTag.get(tag);
		if(nids == null || nids.size() == 0) {
			return null;
		}
		return nids;
	}


	/**
	 * Builds [title, text, subText, textsFound] from extras, falling back to RemoteViews
	 * reflection; textsFound is "1" when neither a title nor a text was found. Text pieces are
	 * joined with newlines and each is skipped when the text already contains it, which keeps
	 * duplicates out.
	 */
	public final String[] buildNotificationTexts(String tag, StatusBarNotification sbn, Application target, boolean allowOrdered) {
		Notification notification = sbn.getNotification();
		String title = "", text = "", subText = "";
		// "1" when neither a title nor a text was found
        String textsFound = "0";

		try {
			Bundle bundle = NotificationCompat.getExtras(notification);
			// Without extras the content view is read by reflection; if that yields no title, the
			// layout is inflated and reapplied to read android.R.id.title. An empty Bundle then
			// stands in, so every extras read below returns null.
			if (bundle == null) {
				RemoteViews contentView = notification.contentView;
				if (contentView != null) {
					String[] remoteTexts = extractRemoteViewTexts(contentView);
					title = remoteTexts[0].trim();
					text = remoteTexts[1];

					if (TextUtils.isEmpty(title)) {
						// Unable to resolve content view, lets hope inflating it will provide us additional info
						try {
							LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(contentView.getLayoutId(), null);

							// Set content view
							contentView.reapply(getApplicationContext(), viewGroup);
							TextView txtTitle = (TextView) viewGroup.findViewById(android.R.id.title);
							if (txtTitle != null) {
								// Leads with a space when title was empty; the final trim removes
								// it.
								title += " " + txtTitle.getText().toString();
							}
						} catch (Exception ignore) {}
					}
				}
				bundle = new Bundle();
			}

			CharSequence titleSeq = bundle.getCharSequence("android.title");
			CharSequence textSeq = bundle.getCharSequence("android.text");
			CharSequence bigText = bundle.getCharSequence("android.bigText");
			CharSequence infoText = bundle.getCharSequence("android.infoText");
			CharSequence summaryText = bundle.getCharSequence("android.summaryText");
			CharSequence subTextSeq = bundle.getCharSequence("android.subText");

			// summaryText falls back to subText; the contains checks keep the same string from
			// being appended twice.
			if (summaryText == null) {
				summaryText = subTextSeq;
			}

			if (TextUtils.isEmpty(titleSeq) && TextUtils.isEmpty(textSeq)) {
				textsFound = "1";
			} else {
				textsFound = "0";
			}

			// When extras give neither title nor text, the setText calls of the (big) content view
			// are scanned, but only if the earlier RemoteViews path produced no title.
			if(textsFound.equals("1")) {
				if (TextUtils.isEmpty(title)) {
					String[] matchedTextViews = extractTextViewTexts(notification);
					titleSeq = matchedTextViews[0].trim();
					textSeq = matchedTextViews[1];
				}

				if (TextUtils.isEmpty(titleSeq) && TextUtils.isEmpty(textSeq)) {
					textsFound = "1";
				} else {
					textsFound = "0";
				}
			}

			// Prepends the extras title unless it is already part of the title built so far.
			if (!TextUtils.isEmpty(titleSeq) && !title.contains(titleSeq)) {
				title = titleSeq + " " + title;
			}

			if (!TextUtils.isEmpty(infoText) && !text.contains(infoText)) {
				// The application's ignore-subtext setting suppresses the infoText, subText and
				// summary appends; subText is still returned in slot 2.
				if (target == null || !target.isIgnoreSubText()) {
					text += "\n" + infoText.toString();
				}
			}

			// Example: text is empty and bigText is "Hi there", so text becomes "\nHi there";
			// android.text "Hi" is appended later only if not already contained, so it is skipped
			// here.
			if (!TextUtils.isEmpty(bigText) && !text.contains(bigText)) {
				text += "\n" + bigText.toString();
			}

			if (!TextUtils.isEmpty(subTextSeq) && !text.contains(subTextSeq)) {
				if (target == null || !target.isIgnoreSubText()) {
					text += "\n" + subTextSeq.toString();
				}
			}

			// Text lines are read when nothing has been found yet, or when an application is given
			// that does not ignore group summaries.
			if (TextUtils.isEmpty(text) || (target != null && !target.isIgnoreGroupSummary())) {
				CharSequence[] textLines = bundle.getCharSequenceArray("android.textLines");

				if (textLines != null && textLines.length > 0) {
					// allowOrdered true, used by processNotification for inbox apps, keeps the
					// array order instead of newest first.
					if (allowOrdered == false) {
						// Go in reverse since lines[lines.length-1] is the most recent
						for (int i = textLines.length - 1; i >= 0; i--) {
							CharSequence line = textLines[i];
							if (!TextUtils.isEmpty(line) && !text.contains(line)) {
								text = text + "\n" + line;
							}
						}
					} else {
						for (CharSequence cs : textLines) {
							CharSequence line = cs;
							if (!TextUtils.isEmpty(line) && !text.contains(line)) {
								text = text + "\n" + line;
							}
						}
					}
				}
			}

			if(!TextUtils.isEmpty(textSeq) && !text.contains(textSeq)) {
				text += "\n" + textSeq.toString();
			}

			if (!TextUtils.isEmpty(summaryText)) {
				if (!text.contains(summaryText)) {
					if (target == null || !target.isIgnoreSubText()) {
						text += "\n" + summaryText.toString();
					}
				}
				subText = summaryText.toString();
			}
		} catch (Exception ex1) {}

		// Removes the label passed in as tag from the title: label "Mail", title "Mail Alice"
		// becomes " Alice" and finally "Alice".
		title = title.replace(tag, "");
        // With no text yet, the big content view (or the normal one) is read; finding text there
        // clears the nothing-found flag.
        if(TextUtils.isEmpty(text)) {
            try {
				text += getBigContentText(notification);
				if(textsFound.equals("1")) {
				    textsFound = TextUtils.isEmpty(text) ? "1" : "0";
                }
            } catch (Exception ex1){}

        }

		int replaceStyle = BroadcastHelper.getInstance().getPackageState(getApplicationContext(), target != null ? target.getPackageName() : null);
		// Line filtering runs unless the package state equals the listed code, and only for an
		// application with filter lines enabled.
		if (replaceStyle != BroadcastHelper.PRIMARY_CODES[62] && target != null && target.isFilterLinesEnabled()) {
			// Remove every line that contains one of the configured words
			String replaceRaw = target.getFilterLines(true);
			if (!TextUtils.isEmpty(replaceRaw)) {
				ArrayList<String> replaceParts = new ArrayList<String>();
				// Splits the filter into double-quoted phrases, single-quoted phrases or bare
				// words, dropping one quote from each end: spam "free gift" yields spam and free
				// gift.
				Pattern p = Pattern.compile("\"[^\"]+\"|'[^']+'|\\S+");
				Matcher m=p.matcher(replaceRaw);
				while(m.find()) {
					String part = m.group();
					if(part.startsWith("\"") || part.startsWith("'")) {
						part = part.substring(1);
					}
					if(part.endsWith("\"") || part.endsWith("'")) {
						part = part.substring(0, part.length()-1);
					}

					replaceParts.add(part);
				}
				// For each filter word the text is split into lines, empty lines and lines
				// containing the word (case-insensitive) are dropped, and the rest are rejoined
				// with newlines.
				for(String replacePart : replaceParts) {
					String[] split = text.split("\n");
					StringBuilder sb = new StringBuilder();
					for(String s : split) {
						if (TextUtils.isEmpty(s)) {
							continue;
						}
						int index = s.toLowerCase().indexOf(replacePart.toLowerCase());
						if(index >= 0) {
							continue;
						}
						sb.append(s).append("\n");
					}
					if(sb.length() > 0) {
						sb.setLength(sb.length()-1);
					}
					text = sb.toString();
				}
			}
		}

		// Guards so the trims and byte conversions below never see null.
		title = title == null ? "" : title;
		text = text == null ? "" : text;
		subText = subText == null ? "" : subText;


		// Use the app label as title when nothing else than the summary is shown
		if (AppConstants.LABEL_FALLBACK_PACKAGE.get().equals(sbn.getPackageName()) && (TextUtils.isEmpty(text) || text.equals(subText))) {
			text = title;
			title = AppUtils.getAppLabelOrPackage(getApplicationContext(), AppConstants.LABEL_FALLBACK_PACKAGE.get());
		}

		// Only the first occurrence of each pattern is blanked with spaces in the text and title
		// bytes. Afterwards title holds the masked text, and text holds the masked title, a
		// newline and the masked text.
		if (AppConstants.MASKED_TEXT_PACKAGE.get().equals(sbn.getPackageName())) {
			List<byte[]> patterns = new ArrayList<byte[]>();
			patterns.add(new byte[]{});
			patterns.add(new byte[]{});
			patterns.add(new byte[]{});
			byte[] target1 = text.getBytes();
			for (int i=0; i<patterns.size(); i++) {
				// Replace all pattern with spaces in target
				int index = AppUtils.indexOfBytes(target1, patterns.get(i));
				if (index >= 0) {
					for (int p=0; p<patterns.get(i).length; p++) {
						target1[index + p] = ' ';
					}
				}
			}
			byte[] target2 = title.getBytes();
			for (int i=0; i<patterns.size(); i++) {
				// Replace all pattern with spaces in target
				int index = AppUtils.indexOfBytes(target2, patterns.get(i));
				if (index >= 0) {
					for (int p=0; p<patterns.get(i).length; p++) {
						target2[index + p] = ' ';
					}
				}
			}

			String maskedTitle = new String(target2).trim();
			title = new String(target1).trim();
			text = maskedTitle + "\n" + title;
		}

		// Every field is trimmed; the flag is returned as the fourth element.
		return new String[] { title.trim(), text.trim(), subText.trim(), textsFound};
	}


	/**
	 * Returns only the text part of the expanded view; when reading bigContentView throws or it is
	 * null, the normal content view is used.
	 */
	public final String getBigContentText(Notification notification) {
		RemoteViews remoteViews;
		try {
			remoteViews = notification.bigContentView;
		} catch (Exception ex1) {
			return getContentText(notification);
		}

		if(remoteViews == null) {
			return getContentText(notification);
		} else {
			String[] texts = extractRemoteViewTexts(remoteViews);
			return texts[1];
		}
	}

	/**
	 * Empty when the notification has no content view at all.
	 */
	public final String getContentText(Notification notification) {
		if(notification.contentView == null) {
			return "";
		}

		String[] texts = extractRemoteViewTexts(notification.contentView);
		return texts[1];
	}

	/**
	 * On API 24 and above joins the "text" of each android.messages bundle from the last array
	 * element to the first: ["a","b"] gives "b\na". Otherwise, or when none had text,
	 * android.bigText replaces the default if present; else the default comes back unchanged.
	 */
	public final String expandBigText(StatusBarNotification sbn, String defaultText) {
		if(sbn == null || sbn.getNotification() == null) {
			return defaultText;
		}

		boolean success = false;
		Bundle extras = AppUtils.getNotificationExtrasOf(sbn);
		if(Build.VERSION.SDK_INT >= 24) {
			Parcelable[] messages = extras.getParcelableArray("android.messages");
			if(messages != null && messages.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = messages.length - 1; i >= 0; i--) {
					Parcelable messageObj = messages[i];
					if (messageObj instanceof Bundle) {
						Bundle messageBundle = (Bundle) messageObj;
						Object textObj = messageBundle.get("text");
						if(textObj != null) {
							sb.append(textObj.toString()).append("\n");
						}
					}
				}
				if(sb.length() > 0) {
					sb.setLength(sb.length()-1);
					defaultText = sb.toString();
					success = true;
				}
			}
		}

		if(!success) {
			// Try fetch the bigText
			CharSequence bigText = extras.getCharSequence("android.bigText");
			if(bigText != null) {
				defaultText = bigText.toString();
			}
		}

		return defaultText;

	}

	/**
	 * Latest parsed Maps navigation state; replaced on each ongoing Maps post and cleared when
	 * Maps is no longer ongoing.
	 */
	public NavData navData = null;
	/**
	 * The navigation state last broadcast, compared with the new one to decide whether another
	 * broadcast is due.
	 */
	public NavData lastNavData = null;
	/**
	 * Set when navData goes from null to a value, reset to 0 when Maps stops.
	 */
	public long navStartTime = 0L;
	public Notification findNotificationByKey(String key) {
		if (key == null) {
			return null;
		}
		StatusBarNotification[] sbns = getActiveNotificationsSafe();

		if(sbns != null) {
			for(StatusBarNotification sbn : sbns) {
				if(key.equals(sbn.getKey())) {
					return sbn.getNotification();
				}
			}
		}
		return null;
	}


	/**
	 * With keepIds true only looks the id up; otherwise removes it and drops the whole id list
	 * stored for its notification key, while other ids in that list stay in applicationsById.
	 */
	public Application takeApplication(Integer appid, boolean keepIds) {
		Application app;
		synchronized (applicationsById) {
			if(keepIds) {
				app = applicationsById.get(appid);
			} else {
				app = applicationsById.get(appid);
				applicationsById.remove(appid);
				if(app != null) {
					idsByApp.remove(app.getNotificationKey());
				}
			}
		}
		return app;
	}



	/**
	 * Looks for a reply action in this order: the notification's own actions (API 24 and above),
	 * its wearable actions, then the newest notification of the package that offers one. The title
	 * comes from the extracted texts with the app label removed; returns null when no action is
	 * found.
	 */
	public final ReplyTarget createPendingNotification(StatusBarNotification latestSbn, String packageName) {
		if (latestSbn == null || latestSbn.getNotification() == null || packageName == null) {
			return null;
		}

		NotificationCompat.Action action = null;
		if(Build.VERSION.SDK_INT >= 24) {
			action = findActionWithReply(latestSbn.getNotification());
		}

		if(action == null) {
			action = findReplyActionWithContext(getApplicationContext(), latestSbn.getNotification());
		}

		if (action == null) {
			// Fall back to the newest notification of the package that offers a reply
			List<StatusBarNotification> sbns = getNotificationsByPackage(packageName);
			long latest = 0;
			for (StatusBarNotification sbn : sbns) {
				// Once an action is found, only later notifications with a larger "when" are
				// considered: whens 100, 50, 200 with replies pick 100, skip 50, then take 200.
				if (action != null && sbn.getNotification().when <= latest) {
					continue;
				}

				NotificationCompat.Action temp = null;
				if(Build.VERSION.SDK_INT >= 24) {
					temp = findActionWithReply(sbn.getNotification());
					if (temp != null) {
						action = temp;
						latest = sbn.getNotification().when;
						continue;
					}
				}

                if(temp == null) {
                    temp = findReplyActionWithContext(getApplicationContext(), sbn.getNotification());
                    if (temp != null) {
                        action = temp;
                        latest = sbn.getNotification().when;
                        continue;
                    }
                }
			}
		}

		if (action == null) {
			return null;
		}

		String label = AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName);
		String[] texts = extractNotificationTexts(label, latestSbn, null);
		return new ReplyTarget(action, texts[0], packageName, System.currentTimeMillis());
	}

	/**
	 * Checks only the notification's own actions and accepts a result key only through
	 * isReplyText, without the "input" rule of the wearable search.
	 */
	public final NotificationCompat.Action findActionWithReply(Notification notification) {
		if (notification == null) {
			return null;
		}

		NotificationCompat.Action action;
		for (int i = 0; i < NotificationCompat.getActionCount(notification); i++) {
			action = NotificationCompat.getAction(notification, i);
			if (action.getRemoteInputs() == null) {
				continue;
			}
			for(int j = 0; j<action.getRemoteInputs().length; j++) {
				RemoteInput remoteInput = action.getRemoteInputs()[j];
				if (isReplyText(remoteInput.getResultKey())) {
					return action;
				}
			}
		}

		return null;
	}
	public StatusBarNotification getPostedNotification(String packageName) {
		NotificationEntry entry = pendingByPackage.get(packageName);
		return entry != null ? entry.getNotification() : null;
	}

	/**
	 * True in car UI mode, or when the car-mode package shows an ongoing notification.
	 */
	public boolean isInCarMode() {
		UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
		if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
			return true;
		}

		StatusBarNotification carNotification = getNotificationByPackage(AppConstants.CAR_MODE_PACKAGE.get());
		return carNotification != null && carNotification.isOngoing();
	}

	/**
	 * True when the notification marks itself as a group conversation; for chat apps also when the
	 * tag passes the tag check, or on API 26 and above when the channel id contains "group_chat"
	 * in lower case.
	 */
	public final boolean isGroupConversation(StatusBarNotification item) {
		if (item == null) {
			return false;
		}

		String packageName = item.getPackageName();
		int sdk = Build.VERSION.SDK_INT;

		if (item.getNotification() != null && item.getNotification().extras != null && item.getNotification().extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, false)) {
			return true;
		}

		if (Application.isChatApp(packageName)) {
			if (item.getTag() != null && item.getTag().contains("-") && item.getTag().contains("")) {
				return true;
			}

			if (sdk >= 26 && item.getNotification() != null && item.getNotification().getChannelId() != null && item.getNotification().getChannelId().toLowerCase().contains("group_chat")) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Finds "#notify_" followed by 3 to 6 non-space characters; "#notify_abcdefgh" yields token
	 * "abcdef". The first token not handled yet is recorded, handled on a new thread, and the
	 * package's queued task is marked done before returning true. Returns false when all tokens
	 * were handled already or after onDestroy.
	 */
	public final boolean handleNotifyTags(String packageName, String text) {
		if (handledTags != null) {
			Pattern pattern = notifyTagPattern;
			if (pattern != null) {
				// Check if there is any #notify_xxx tag, if not then ignore
				Matcher matcher = pattern.matcher(text);
				while (matcher.find()) {
					final String token = matcher.group(1);

					// Check if token has already been handled
					if (!handledTags.contains(token)) {
						handledTags.add(token);

						new Thread(new Runnable() {
							@Override
							public void run() {
								ValueCallback.getInstance().handleTag(getApplicationContext(), token);
							}
						}).start();

						// Cancel the pending task of this package
						NotificationEntry releaseEntry = pendingByPackage.get(packageName);
						if (releaseEntry != null && releaseEntry.getTask() != null) {
							releaseEntry.getTask().setDone(true);
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns false for a null or non-matching application, or one that ignores non-clearable
	 * notifications when this one is not clearable. On a match the texts are re-extracted with the
	 * application's settings, stored on it, the reply target refreshed and a notify scheduled;
	 * isText_ becomes the entry's ticker flag.
	 */
	public final boolean tryApplyApplication(Application application, StatusBarNotification sbn, String title, String text, String subText, String postedTag, boolean isText_, boolean isDirectMessage)
	{
		if (application == null) {
			return false;
		}
		if (application.matches(getApplicationContext(), title, text, subText, postedTag)
				&& (!application.isIgnoreNotClearable() || sbn.isClearable())) {
			String[] m = extractNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), application.getPackageName()), sbn, application);
			title = m[0];
			text = m[1];
			subText = m[2];
			application.setTitle(title);
			application.setText(text);
			application.setSubText(subText);
			application.setStatusBarNotification(sbn);
			updatePendingNotification(sbn);
			scheduleNotify(application, isText_, isDirectMessage);
			return true;
		}

		return false;
	}

    /**
     * Sets up the tag pattern and caches before any callback can use them, registers both
     * receivers and queues a start of the base service 10 s later.
     */
    @Override
    public void onCreate() {
        super.onCreate();

		instance = this;
		notifyTagPattern = Pattern.compile("#notify_(\\S{3,6}+)");
		handledTags = new HashSet<String>();
		recentPackages = new BoundedList<String>(10);
		lastRemovedTimes = new HashMap<String, Long>();
		// A failed init is swallowed, so later getInstance calls may still return null.
		if(UserPreferences.getInstance(getApplicationContext()) == null) {
            try {
                UserPreferences.init(getApplicationContext());
            } catch (Exception ex) { }
        }

		IntentFilter localFilter = new IntentFilter();
		localFilter.addAction(ACTION_REMOVE_LAST);
		localFilter.addAction("");
		localFilter.addAction("");
		localFilter.addAction("");
		localFilter.addAction("");
		try {
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver, localFilter);
		} catch (Exception ex) { }

		IntentFilter queryFilter = new IntentFilter();
		queryFilter.addAction(ACTION_QUERY_LISTENER);
		queryFilter.addAction(ACTION_QUERY_PACKAGES);
		queryFilter.addAction("");
		queryFilter.addAction("");
		queryFilter.addAction("");
		queryFilter.addAction("");
		queryFilter.addAction("");
		queryFilter.addAction("");
		queryFilter.addAction("");
		queryFilter.addAction("");
		queryFilter.addAction("");

		try {
			// Registered with the app's receiver permission, so only holders of that permission
			// can send these queries.
			BaseService.registerReceiverCompat(this, queryReceiver, queryFilter, AppConstants.RECEIVER_PERMISSION, null, false);
		} catch (Exception ex) {
		}
		lastServiceStart = System.currentTimeMillis();

		// Make sure the base service runs
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startListenerService();
			}
		}, 10_000);
    }

	/**
	 * Clears the instance, unregisters both receivers, drops pending entries, and nulls the tag
	 * state so handleNotifyTags does nothing afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        instance = null;
		try {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
		} catch (Exception ex) { }
		try {
			unregisterReceiver(queryReceiver);
		} catch (Exception ex) {}

		pendingByPackage.clear();
		handledTags = null;
		notifyTagPattern = null;
    }


	/**
	 * Ignores intents that AppUtils treats as foreign, then answers by action name.
	 */
	public BroadcastReceiver queryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppUtils.isForeignIntent(intent)) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			// Reports false when disconnected; when connected the expression is always true.
			if (action.equals(ACTION_QUERY_LISTENER)) {
				Intent responseIntent = AppUtils.newActionIntent(ACTION_LISTENER_STATE);
				if (!listenerConnected) {
					responseIntent.putExtra("result", false);
				} else {
					responseIntent.putExtra("result", listenerConnected || getActiveNotificationsSafe().length > 0);
				}
				AppUtils.sendAppBroadcast(getApplicationContext(), responseIntent);
			} else if (action.equals("")) {
				Intent responseIntent = AppUtils.newActionIntent("");
				if (!listenerConnected) {
					responseIntent.putExtra("result", -1);
				} else {
					if (getActiveNotificationsSafe().length > 0) {
						responseIntent.putExtra("result", runScan() ? 1 : 0);
					} else {
						responseIntent.putExtra("result", -1);
					}
				}
				AppUtils.sendAppBroadcast(getApplicationContext(), responseIntent);
			} else if (action.equals("")) {
				// An id above 0 is removed together with the whole id list of its notification
				// key.
				int appId = intent.getIntExtra("", 0);
				if (appId > 0) {
					// Remove it
					synchronized (applicationsById) {
						Application app = applicationsById.get(Integer.valueOf(appId).intValue());
						applicationsById.remove(Integer.valueOf(appId));
						if (app != null) {
							UserPreferences.getInstance(getApplicationContext());
							idsByApp.remove(app.getNotificationKey());
						}
					}
				}
			} else if (action.equals("")) {
				// Report the ids of all active applications and forget them
				synchronized (applicationsById) {
					int[] appIDs = new int[applicationsById.size()];
					for (int i = 0; i < applicationsById.size(); i++) {
						appIDs[i] = applicationsById.keyAt(i);
					}
					Intent responseIntent = AppUtils.newActionIntent("");
					responseIntent.putExtra("ids", appIDs);
					AppUtils.sendAppBroadcast(getApplicationContext(), responseIntent);

					applicationsById.clear();
					idsByApp.clear();
				}

			} else if (action.equals(ACTION_QUERY_PACKAGES)) {
				ArrayList<String> packageNames = new ArrayList<String>();
				for (String pkg : WearableConstants.WEAR_PACKAGE_NAMES) {
					if (AppUtils.isPackageEnabled(getApplicationContext(), pkg)) {
						packageNames.add(pkg);
					}
				}

				StatusBarNotification[] activeNotifications = getActiveNotificationsSafe();
				if (activeNotifications != null) {
					for (StatusBarNotification statusBarNotification : activeNotifications) {
						String packageName = statusBarNotification.getPackageName();
						if (packageNames.contains(packageName)) {
							// Exists already
							continue;
						}

						if(packageName.equals(NotificationService.this.getPackageName())) {
							continue;
						}

						packageNames.add(packageName);
					}
				}
				Intent responseIntent = AppUtils.newActionIntent(ACTION_PACKAGES);
				responseIntent.putExtra(EXTRA_PACKAGES, AppUtils.toStringArray(packageNames));
				AppUtils.sendAppBroadcast(getApplicationContext(), responseIntent);
			}
		}
	};

	@Override
	public void onListenerConnected() {
		listenerConnected = true;
	}

	@Override
	public void onListenerDisconnected() {
		super.onListenerDisconnected();
		listenerConnected = false;
		// Request rebind if it is available
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// requestRebind exists from API 24, so older systems wait for the framework to rebind.
			requestRebind(new ComponentName(getApplicationContext(), NotificationService.class));
		}
	}


    /**
     * Runs on the binder thread: it only records the post and handles the self-test inline, and
     * everything else goes to postExecutor.
     */
    @Override
	public void onNotificationPosted(final StatusBarNotification sbn) {
		final String packageName = normalizePackageName(sbn.getPackageName());
		// Restart the base service if it was not started for 30 minutes
		if (System.currentTimeMillis() - lastServiceStart > 1800000L) {
			startListenerService();
		}
		lastPostedTimes.put(packageName, System.currentTimeMillis());
		Bundle extras = AppUtils.getNotificationExtrasOf(sbn);
		// A self-test posted by this app with the boolean "testNotify" extra only reports
		// ACTION_SELF_CHECK and cancels notification id 29; it is never matched.
		if(packageName.equals(getPackageName()) && extras.getBoolean("testNotify", false)) {
			AppUtils.sendAction(getApplicationContext(), ACTION_SELF_CHECK);
			// Cancel the notification just in case
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancel(29);
			}
			return;
		}

		// Same guard as in onStartCommand and startListenerService: with the flag set, posts are
		// not processed.
		if (ApplicationMC.initialized) return;

		postExecutor.submit(new Runnable() {
			@Override
			public void run() {
				UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
				String postedTag = sbn.getTag();
				NavData parsedNavData = null;
				boolean notifyNavigation = true;
				String title = "", text = "", subText = "";
				try {
					String[] texts = extractNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), sbn, null);
					title = texts[0];
					text = texts[1];
					subText = texts[2];

					// "1" means no title or text was found; such posts are dropped unless the
					// channel check below matches.
					boolean textsFound = texts[3].equals("1");
					if(!text.isEmpty()) {
						lastTitle = title;
						lastText = text;
						lastSubText = subText;
					}

					String channelId;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						channelId = sbn.getNotification().getChannelId();
					} else {
						channelId = "";
					}
					// Both channel words must occur and the package must equal the configured
					// constant; before API 26 the channel is "" so this is false.
					boolean checkpackage = channelId.contains("zalo") && channelId.contains("channel")
							&& AppConstants.ZALO_PACKAGE.get().equals(packageName);

					// Nothing found and not a special channel: ignore
					if (!checkpackage && textsFound) {
						return;
					}
				} catch (Exception ex) { }

				// When disconnected but the user wants notices anyway, the post is treated as
				// connected and flagged as direct, which makes scheduleNotify start a connection
				// and wait 60000 ms.
				boolean isConnected = ConnectionManager.getInstance().isConnected();
				boolean isDirectMessage;
				if (!isConnected && prefs != null && prefs.isNotifyWhenDisconnected()
						&& BroadcastHelper.getInstance().getPackageState(getApplicationContext(), packageName) != BroadcastHelper.PRIMARY_CODES[49]) {
					isConnected = true;
					isDirectMessage = true;
				} else {
					isDirectMessage = false;
				}
				if(isConnected && prefs != null) {
					if (!prefs.isNotifyTagsDisabled()) {
						// Drops posts from the package whose tag was handled less than 2000 ms
						// ago.
						if (System.currentTimeMillis() - lastFallbackTime < 2000L && packageName.equals(lastNotifyTag)) {
							return;
						}

						// The text is checked first; the title is searched only when the text gave
						// no new token.
						if ((text.contains("#notify_") || title.contains("#notify_"))
								&& (handleNotifyTags(packageName, text) || handleNotifyTags(packageName, title))) {
							lastFallbackTime = System.currentTimeMillis();
							lastNotifyTag = packageName;
							return;
						}

						// Ensure messages do not still contain tag
						title = title.replaceAll("#notify_(\\S{3,6}+)", "");
						text = text.replaceAll("#notify_(\\S{3,6}+)", "");
					}

					// App maps check
					if("com.google.android.apps.maps".equals(packageName) && sbn.isOngoing()) {
						NavData tempNavData;
						try {
							tempNavData = NavNotificationParser.getInstance().parseFromPackage(NotificationService.this, packageName, sbn.getNotification());
						} catch (Exception ex) {
							ex.printStackTrace();
							tempNavData = null;
						}
						if(tempNavData == null) {
							try {
								tempNavData = NavNotificationParser.getInstance().parseFromNotificationList(NotificationService.this, sbn.getNotification());
							} catch (Exception ex) {
								ex.printStackTrace();
								tempNavData = null;
							}
						}

						try {
							parsedNavData = tempNavData == null ? NavNotificationParser.getInstance().parseFromExtras(NotificationService.this, sbn.getNotification()) : tempNavData;
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if(navData == null) {
							navStartTime = System.currentTimeMillis();
						}
						navData = parsedNavData;
					}

					// The navigation route needs the listed helper state, navigation enabled, and
					// not being in car mode when navigation is disabled in the car.
					if (BroadcastHelper.getInstance().getState(getApplicationContext()) == BroadcastHelper.SECONDARY_CODES[118] && prefs.isNavigationEnabled()
							&& (!prefs.isNavigationDisabledInCar() || !isInCarMode())) {
						if ("com.google.android.apps.maps".equals(packageName) && sbn.isOngoing()) {
							NavData current = navData;
							if (current != null) {
								// The action is suppressed for the first data, a DEPART maneuver,
								// or the same maneuver with the distance not growing (or unknown).
								// Example: last 300 m, now 200 m, same maneuver: no action, but a
								// broadcast since the distance changed.
								if (prefs.isNavigationManeuverUpdates() && (!prefs.isNavigationIntervalRequired() || prefs.getNavigationInterval() != 0)) {
									if (lastNavData == null
											|| current.getManeuver() == ManeuverType.DEPART || current.getManeuver()
											== lastNavData.getManeuver() && (current.getDistance() <= 0L
											|| lastNavData.getDistance() <= 0L
											|| current.getDistance() <= lastNavData.getDistance())) {
										notifyNavigation = false;
									}
									if (lastNavData == null || current.getDistance() != lastNavData.getDistance()) {
										lastNavData = current;
										sendApplicationBroadcast(current.toApplication(getApplicationContext(), sbn));
									}
									if (notifyNavigation) {
										AppUtils.sendAction(getApplicationContext(), "");
									}
								} else {
									// Broadcasts on the first data, a maneuver change, or a
									// distance jump over the threshold: threshold 50, last 300,
									// now 240 gives 60 and broadcasts; 260 gives 40 and does not.
									int threshold = prefs.getNavigationDistanceThreshold();
									if (lastNavData == null
											|| current.getManeuver() != lastNavData.getManeuver()
											|| Math.abs(current.getDistance() - lastNavData.getDistance()) > threshold) {
										lastNavData = current;
										sendApplicationBroadcast(current.toApplication(getApplicationContext(), sbn));
									}
								}
								// Ongoing Maps posts with nav data stop here and never reach
								// application matching.
								releaseWakeLock();
								return;
							}
						}
						// While muting during navigation, every other post is dropped as long as a
						// Maps notification is ongoing.
						if (prefs.isMuteWhileNavigating() && isMapsOngoing()) {
							releaseWakeLock();
							return;
						}
					}

					try {
						// The result is discarded; a null ticker text throws and is swallowed.
						parseLeadingNumber(sbn.getNotification().tickerText.toString());
					} catch (Exception ex) { }

					boolean isTickerRequest;
					try {
						parseLeadingNumber(title + " " + text);
						// A pending, unfinished entry only gets its texts refreshed; otherwise a
						// new entry replaces it and keeps the old one as its predecessor.
						NotificationEntry entry = pendingByPackage.get(packageName);

						if(entry != null && !entry.isDone()) {
							entry.setTexts(title, text, subText);
						} else {
							pendingByPackage.put(packageName, new NotificationEntry(sbn, title, text, subText, sbn.getNotification().when, entry));
						}

						// Non-empty ticker text becomes isShow in scheduleNotify and is stored as
						// the entry's ticker flag.
						isTickerRequest = sbn.getNotification().tickerText != null && !sbn.getNotification().tickerText.toString().isEmpty();
					} catch (Exception ex) {
						isTickerRequest = false;
					}

					boolean isAppNotified = false;
					try {
						// Custom applications are tried first unless the package state equals the
						// listed code; select-by-position ones are skipped here and only the first
						// match is scheduled.
						if (BroadcastHelper.getInstance().getPackageState(getApplicationContext(), packageName) != BroadcastHelper.PRIMARY_CODES[90]) {
							List<ApplicationCustom> applications = prefs.getCustomApplications().get(packageName);
							if (applications != null) {
								for (Application application : applications) {
									if (!isAppNotified && application != null && !application.isSelectByPosition() && application.matches(getApplicationContext(), title, text, subText, postedTag) && (!application.isIgnoreNotClearable() || sbn.isClearable())) {
										String[] m = extractNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), sbn, application);
										title = m[0];
										text = m[1];
										subText = m[2];
										isAppNotified = true;
										application.setTitle(title);
										application.setText(text);
										application.setSubText(subText);
										application.setStatusBarNotification(sbn);
										updatePendingNotification(sbn);
										scheduleNotify(application, isTickerRequest, isDirectMessage);
										isAppNotified = true;
									}
								}
							}
						}

						// The base application is tried with the texts as they stand when no
						// custom one matched.
						if(!isAppNotified) {
							Application baseApplication = prefs.getApplication(packageName);
							isAppNotified = tryApplyApplication(baseApplication, sbn, title, text, subText, postedTag, isTickerRequest, isDirectMessage);
						}

						// With the listed helper state set, neither the screen wake nor the
						// default application is used.
						if (BroadcastHelper.getInstance().getState(getApplicationContext()) != BroadcastHelper.PRIMARY_CODES[127]) {
							if(isAppNotified) {
								if(prefs.isScreenOnEnabled()) {
									PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
									// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP switches the
									// screen on; acquire(1000) lets it release itself after one
									// second.
									PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
											PowerManager.ACQUIRE_CAUSES_WAKEUP |
											PowerManager.ON_AFTER_RELEASE, "Notify:NotificationScreenOn");
									wl.acquire(1000);
								}
							} else {
								// The default application is the last resort and is used only when
								// not disabled.
								Application defaultApplication = prefs.getDefaultApplication(getApplicationContext());
								if(!defaultApplication.isDisabled()) {
									isAppNotified = tryApplyApplication(defaultApplication, sbn, title, text, subText, postedTag, isTickerRequest, isDirectMessage);
								}
							}
						}

					} catch (Exception ex) {
						// An exception ends matching; isAppNotified keeps what was reached.
						ex.toString();
					}
					// After a match the field lock is released 3 s later on a separate thread,
					// otherwise at once.
					if(!isAppNotified) {
						releaseWakeLock();
					} else {
						Thread releaseThread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Sleep and release
								try {
									Thread.sleep(3000);
									releaseWakeLock();
								} catch (Exception ex) {
								}
							}
						});
						releaseThread.start();
					}
                }
			}
		});

	}

	/**
	 * Does nothing until preferences exist; the work runs on postExecutor after any posts queued
	 * earlier.
	 */
	@Override
	public void onNotificationRemoved(final StatusBarNotification sbn)
	{
		if (UserPreferences.getInstance(getApplicationContext()) != null && sbn != null) {
			final String packageName = normalizePackageName(sbn.getPackageName());
			sbn.getId();

			postExecutor.submit(new Runnable() {
				@Override
				public void run() {
					UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
					if (packageName.equals("")) {
						return;
					}
					// Cancels this app's own notifications stored under the removed notification's
					// key.
					removeNotification(sbn.getKey());

					// Confirm if map = removed, we can set navData to null
					if (StateHelper.getInstance().getState(getApplicationContext()) != StateHelper.CODES[2] && packageName.equals("com.google.android.apps.maps")) {
						if (!isMapsOngoing()) {
							// Map no longer running
							navData = null;
							navStartTime = 0;
						}
						if (prefs.isNavigationEnabled() && (!prefs.isNavigationDisabledInCar() || !isInCarMode())) {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!isMapsOngoing()) {
										// Still not running, continue
										lastNavData = null;
										Intent intent = new Intent("");
										intent.putExtra("", packageName);
										AppUtils.sendAppBroadcast(getApplicationContext(), intent);
									}
								}
							}, 1000);
						} else if (isMapsOngoing()) {
							// With navigation inactive and Maps still ongoing, the removal is not
							// processed further.
							return;
						}
					}

					// Every broadcast id sent for this key is forgotten, with one action sent for
					// each id that still had an application.
					synchronized (applicationsById) {
						ArrayList<Integer> nids = idsByApp.remove(sbn.getKey());
						if (nids != null) {
							for (Integer i : nids) {
								Application app = applicationsById.get(i.intValue());
								applicationsById.remove(i);
								if (app != null) {
									AppUtils.sendAction(getApplicationContext(), "");
								}
							}
						}
					}

					// Removal sync needs a live connection; a sync-removal preference or the
					// telecom package sends the removal broadcast.
					if(ConnectionManager.getInstance().isConnected()) {
						try {
							if (prefs.isSyncRemoval() || packageName.equals("com.android.server.telecom")) {
								Intent removeIntent = AppUtils.newActionIntent("");
								removeIntent.putExtra("", true);
								AppUtils.sendAppBroadcast(getApplicationContext(), removeIntent);
							}

							Long lastPost = lastPostedTimes.get(packageName);
							if (lastPost == null) {
								lastPost = Long.valueOf(0);
							}
							long elapsed = System.currentTimeMillis() - lastPost;
							// Removals within 1000 ms of a post are ignored: posted at t and
							// removed at t+400 gives no broadcast.
							if (elapsed > 1000L) {
								Application app = prefs.getApplication(packageName);

								// Handle custom apps
								if (app != null && !app.matches(getApplicationContext(), app.getTitle(), app.getText(), app.getSubText(), "")
										&& StateHelper.getInstance().getPackageState(getApplicationContext(), packageName) != StateHelper.CODES[90]) {
									List<ApplicationCustom> applications = prefs.getCustomApplications().get(packageName);
									if (applications != null) {
										for (Application application : applications) {
											if (application != null && application.matches(getApplicationContext(), application.getTitle(), application.getText(), application.getSubText(), "")) {
												app = application;
											}
										}
									}
								}

								// An enabled application is sent as the removed one, and its
								// queued notify task is marked done.
								if (app != null && !app.isDisabled()) {
									Intent intent = AppUtils.newActionIntent("");
									intent.putExtra("", (Serializable) app);
									AppUtils.sendAppBroadcast(getApplicationContext(), intent);
									cancelPendingApp(app);
								}
							}
						} catch (Exception ex) {
						}
					}
				}
			});
		}
	}

	/**
	 * START_STICKY asks the system to restart the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		if (ApplicationMC.initialized) {
			return START_STICKY;
		}
		startListenerService();

		return START_STICKY;
	}

	/**
	 * Releases only a held lock and then forgets it; any exception is ignored.
	 */
	public final void releaseWakeLock() {
		try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
		} catch (Exception ex) {}
	}

	/**
	 * Marks the package's queued notify task as done; does nothing for a null application or a
	 * package with no task.
	 */
	public final void cancelPendingApp(Application app) {

		if (app == null) {
			return;
		}

		String packageName = app.getPackageName();
		NotificationEntry entry = pendingByPackage.get(packageName);
		if(entry != null && entry.getTask() != null) {
			entry.getTask().setDone(true);
		}
	}

	/**
	 * Stamps the start time even when the guard returns. BaseService is started only if not
	 * running, as a foreground service on API 26 and above unless preferences turn that off;
	 * missing preferences count as on.
	 */
	public final void startListenerService() {
		lastServiceStart = System.currentTimeMillis();
		if (ApplicationMC.initialized) return;
		if (!AppUtils.isServiceRunning(getApplicationContext(), BaseService.class)) {
			final Intent serviceIntent = AppUtils.newPackageIntent(getApplicationContext(), BaseService.class);
			final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (prefs == null || prefs.isForegroundServiceEnabled())) {
				startForegroundService(serviceIntent);
			} else {
				startService(serviceIntent);
			}
		}
	}

	/**
	 * Picks the messaging-style notification with the largest "when" for the raw package name and
	 * makes it the application's notification and reply target; other styles are skipped.
	 */
	public void updateLatestNotification(Application application) {
		String packageName = application.getPackageName();
		StatusBarNotification[] notifications = null;
		try {
			notifications = getActiveNotificationsSafe();
		} catch (Exception ex) { }

		if(notifications != null) {
			StatusBarNotification latestSbn = null;
			long latestWhen = 0;
			for (int i=0, l=notifications.length; i<l; i++) {
				StatusBarNotification sbn = notifications[i];
				if(sbn.getPackageName().equals(packageName)) {
					if(!AppUtils.isMessagingStyle(sbn)) {
						// Not supported
						continue;
					}

					if (sbn.getNotification().when > latestWhen) {
						latestWhen = sbn.getNotification().when;
						latestSbn = sbn;
					}
				}
			}

			if(latestSbn != null) {
				// Update this
				application.setStatusBarNotification(latestSbn);
				updatePendingNotification(latestSbn);
			}
		}
	}

	/**
	 * Splits inbox text lines into sender and message at the first ": ": "Ann: hi" gives sender
	 * "Ann" and "hi", while a line without the separator gets the default sender and the whole
	 * line.
	 */
	public static class TextLines {
		public CharSequence[] lines;
		public String[] senders;
		public String[] conversation;

		public TextLines(CharSequence[] lines, String defaultSender) {
			this.lines = new CharSequence[lines.length];
			this.senders = new String[lines.length];
			this.conversation = new String[lines.length];
			int i = 0;
			for(CharSequence sequence : lines) {
				this.lines[i] = sequence;
				String line = sequence.toString();
				int index = line.indexOf(": ");
				if(index == -1) {
					// Add sender
					this.senders[i] = defaultSender;
					this.conversation[i] = line;
				}
				else {
					this.senders[i] = line.substring(0, index);
					this.conversation[i] = line.substring(index+2, line.length());
				}
				i++;
			}
		}

		public String getAllLines() {
			StringBuilder sb = new StringBuilder();
			for(CharSequence line : lines) {
				sb.append(line.toString());
				sb.append("\n");
			}
			if(sb.length() > 0) {
				sb.setLength(sb.length()-1);
			}
			return sb.toString();
		}

		public String getConversation() {
			StringBuilder sb = new StringBuilder();
			for(String line : conversation) {
				sb.append(line);
				sb.append("\n");
			}
			if(sb.length() > 0) {
				sb.setLength(sb.length()-1);
			}
			return sb.toString();
		}

		/**
		 * False with no lines or an empty first sender; otherwise true only when every sender
		 * equals the first.
		 */
		public boolean isSingleSender() {
			// Check if all senders match
			if(senders.length == 0) {
				return false;
			}

			String expected = senders[0];
			if(TextUtils.isEmpty(expected)) {
				return false;
			}
			for(String s : senders) {
				if(!expected.contentEquals(s)) {
					return false;
				}
			}
			return true;
		}

		public String getFirstSender() {
			if(senders.length == 0) {
				return "";
			}
			return senders[0];
		}
	}

	/**
	 * Extraction with text lines read newest first.
	 */
	public final String[] extractNotificationTexts(String tag, StatusBarNotification sbn, Application target) {
		return buildNotificationTexts(tag, sbn, target, false);
	}

	/**
	 * Reads the private mActions list of RemoteViews and keeps only ReflectionAction entries of
	 * types 9 and 10. Values that are null, "..." or numeric are skipped; android.R.id.title goes
	 * to the title and every other view adds a text line ending in "\n". A failure returns what
	 * was collected so far.
	 */
	public final String[] extractRemoteViewTexts(RemoteViews remoteViews) {
		String title = "", text = "";
		try {
			Class<?> classAction = Class.forName("android.widget.RemoteViews$Action");

			Field actionsField = RemoteViews.class.getDeclaredField("mActions");
			actionsField.setAccessible(true);
			List<Object> actions = (List) actionsField.get(remoteViews);
			if (actions == null)
				return new String[] { title, text };
			for (Object action : actions) {
				if (!action.getClass().getName().contains("$ReflectionAction")) {
					continue;
				}

				Field typeField = action.getClass().getDeclaredField("type");
				typeField.setAccessible(true);
				int type = typeField.getInt(action);

				if (type != 9 && type != 10) {
					continue;
				}

				Field viewIdField = null;
				int viewId = -1;
				try {
					// Get view ID
					viewIdField = classAction.getDeclaredField("viewId");
					viewIdField.setAccessible(true);
					viewId = viewIdField.getInt(action);
				} catch (NoSuchFieldException nsfex) {
					// No view id found, continue without checking view id
				}

				Field nameField = action.getClass().getDeclaredField("value");
				nameField.setAccessible(true);
				CharSequence charSequence = (CharSequence) nameField.get(action);

				if (charSequence == null
						|| charSequence.equals("..."))
				{
					continue;
				}
                if(AppUtils.isNumeric(charSequence.toString())) {
                    // Ignore numeric texts
                    continue;
                }

				if (viewId == android.R.id.title) {
					title += charSequence.toString().trim();
				} else {
					text += charSequence.toString() + "\n";
				}
			}
		} catch (Exception ex) { }

		return new String[] { title, text };
	}

	/**
	 * Prefers the expanded view and reads each action's methodName and value fields; the first
	 * setText value becomes the title and the rest the text lines.
	 */
	public String[] extractTextViewTexts(Notification notification) {

		String title = "", text = "";
		RemoteViews remoteViews;

		if (notification.bigContentView != null) {
			remoteViews = notification.bigContentView;
		} else {
			remoteViews = notification.contentView;
		}

		if (remoteViews == null) {
			return new String[] { "", "" };
		}

		try {
			Field actionsField = remoteViews.getClass().getDeclaredField("mActions");
			actionsField.setAccessible(true);


			ArrayList<Object> actions = (ArrayList<Object>) actionsField.get(remoteViews);
			if (actions != null) {
				for (Object action : actions) {

					FieldAccessor.Companion companion = FieldAccessor.Companion;
					Object methodName = companion.readField(action, "methodName");
					Object value = companion.readField(action, "value");

					// The first setText value is the title, the rest is the text
					if (value != null
							&& methodName instanceof String
							&& methodName.equals("setText")) {

						if (TextUtils.isEmpty(title)) {
							title = value.toString();
						} else {
							text += value.toString() + "\n";
						}
					}
				}
			}
		} catch (Exception ex) {
		}

		return new String[] {title, text.trim()};
	}
	/**
	 * First tries a 1- to 3-digit number followed by a space at the start ("3 new" gives 3), then
	 * checks words from both ends toward the middle for a number up to 999. "You have 12 new"
	 * checks You, new, have, 12 and gives 12; "1000 items" gives 0. Failures give 0.
	 */
	public final int parseLeadingNumber(String text) {
		try {
			if (text == null || text.isEmpty()) {
				return 0;
			}

			// Try raw first
			if (text.length() >= 2 && Character.isDigit(text.charAt(0)) && text.charAt(1) == ' ') {
				return Integer.parseInt(text.substring(0, 1));
			}
			if (text.length() >= 3 && Character.isDigit(text.charAt(0)) && Character.isDigit(text.charAt(1)) && text.charAt(2) == ' ') {
				return Integer.parseInt(text.substring(0, 2));
			}
			if (text.length() >= 4 && Character.isDigit(text.charAt(0)) && Character.isDigit(text.charAt(1)) && Character.isDigit(text.charAt(2)) && text.charAt(3) == ' ') {
				return Integer.parseInt(text.substring(0, 3));
			}

			// Check words from both ends towards the middle
			String[] nums = text.split(" ");
			int targetLength = nums.length / 2;
			if (nums.length % 2 > 0) {
				targetLength += 1;
			}
			for (int a=0; a<targetLength; a++) {
				String value = nums[a];
				if (AppUtils.isNumeric(value)) {
					int num = Integer.parseInt(value);

					// Prevent massive numbers
					if (num <= 999) {
						return num;
					}
				}

				value = nums[nums.length-1-a];
				if (AppUtils.isNumeric(value)) {
					int num = Integer.parseInt(value);

					// Prevent massive numbers
					if (num <= 999) {
						return num;
					}
				}
			}
		} catch (Exception ex) { }
		return 0;
	}
	/**
	 * Returns the first gap in the ascending keys starting at 1: keys [1,3] give 2 at index 1. An
	 * index whose keyAt throws is skipped without counting; at most 256 indices are checked.
	 */
	public final int nextFreeId() {
		int tempAppId = 1;
		for (int i=0;i<256;i++) {
			try {
				if (this.applicationsById.keyAt(i) != tempAppId) {
					return tempAppId;
				}
				tempAppId++;
			} catch (Exception exign) {}
		}
		return tempAppId;
	}

	/**
	 * The wait is 0 ms with no-delay, else 400 ms; a direct message starts a connection and waits
	 * 60000 ms, and full-content mode overrides both with its delay in seconds, so 3 gives 3000
	 * ms. The previous task is marked done before the new one is set.
	 */
	public final void scheduleNotify(final Application application, boolean isShow, boolean isDirectMessage) {
		if (application == null) {
			return;
		}

		int minWaitMs = application.isNoDelay() ? 0 : 400;
		if (isDirectMessage) {
			ConnectionManager.getInstance().connect();

			minWaitMs = 60000;
		}
		if (application.isFullContent()) {
			minWaitMs = application.getFullContentDelay() * 1000;
		}

		UserPreferences.getInstance(getApplicationContext());
		String packageName = application.getPackageName();

		NotificationEntry entry = pendingByPackage.get(packageName);
		if(entry == null) {
			entry = new NotificationEntry(null, "", "", "", 0L, entry);
		} else if (entry.isDone()) {
			if(entry.getTask() != null) {
				entry.getTask().setDone(true);
			}
			entry = new NotificationEntry(null, "", "", "", 0L, entry);
		}

		if(entry.getTask() != null) {
			entry.getTask().setDone(true);
		}
		entry.setTask(new OnceRunnable(new Runnable() {
			@Override
			public void run() {
				submitProcessing(application);
			}
		}));

		// Queued on the one timer thread, the SleepTask runs before the task behind it.
		if (minWaitMs > 0) {
			timerExecutor.submit(new SleepTask(minWaitMs));
		}
		timerExecutor.submit(entry.getTask());
		entry.setHasTicker(isShow);
	}

	/**
	 * Only with replies enabled, and only a found reply target replaces the current one.
	 */
	public void updatePendingNotification(StatusBarNotification sbn) {
		if(UserPreferences.getInstance(getApplicationContext()).isReplyEnabled()) {
			ReplyTarget action = createPendingNotification(sbn, normalizePackageName(sbn.getPackageName()));
			if(action != null) {
				pendingNotification = action;
			}
		}
	}

	/**
	 * Refreshes the application's notification, assigns it the first free id as its notification
	 * flags, records the id under its notification key inside the lock, then broadcasts it with
	 * ACTION_POST_APP under "app".
	 */
	public final void sendApplicationBroadcast(Application application) {
		UserPreferences.getInstance(getApplicationContext());
		Intent intent = AppUtils.newActionIntent(ACTION_POST_APP);
		intent.putExtra("app", (Parcelable) application);

		updateLatestNotification(application);

		// Prepare caches
		synchronized (applicationsById) {
			application.setNotificationFlags(nextFreeId());
			int appId = application.getNotificationFlags();
			applicationsById.put(appId, application);
			ArrayList<Integer> appIds = idsByApp.get(application.getNotificationKey());
			if(appIds == null) {
				// Create
				appIds = new ArrayList<Integer>();
			}
			appIds.add(appId);
			idsByApp.put(application.getNotificationKey(), appIds);
		}

		AppUtils.sendAppBroadcast(getApplicationContext(), intent);
	}

	/**
	 * Requeues processing on timerExecutor so it runs after every task already queued there.
	 */
	public final void submitProcessing(final Application application) {
		timerExecutor.submit(new Runnable() {
			@Override
			public void run() {
				processNotification(application);
			}
		});
	}

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

	/**
	 * Gathers the package's active notifications and keeps the newest messaging-style one, the
	 * newest big-text one and the last inbox-style one in list order. After the chat and group
	 * filters it picks a notification for the application's mode, re-matches the configured
	 * applications on its texts, applies the include, exclude, pattern, repeat and count checks,
	 * then broadcasts and records the result.
	 */
	public final void processNotification(Application application) {
		final String packageName = application.getPackageName();
		List<StatusBarNotification> statusBarNotifications = new ArrayList<>();
		boolean isAppNotified = false;
		StatusBarNotification latestSbn = null, latestSbnBigText = null, latestSbnInbox = null;
		long latestWhen = 0, latestWhenBigText = 0;
		try {
			StatusBarNotification[] notifications = getActiveNotificationsSafe();
			for (int i=0, l=notifications.length; i<l; i++) {
				StatusBarNotification sbn = notifications[i];
				if(packageName.equals(normalizePackageName(sbn.getPackageName()))) {
					statusBarNotifications.add(sbn);

					if (sbn.getNotification().when > latestWhen && AppUtils.isMessagingStyle(sbn)) {
						latestWhen = sbn.getNotification().when;
						latestSbn = sbn;
					}

					if (sbn.getNotification().when > latestWhenBigText && AppUtils.isBigTextStyle(sbn)) {
						latestWhenBigText = sbn.getNotification().when;
						latestSbnBigText = sbn;
					}

					if (AppUtils.isInboxStyle(sbn)) {
						latestSbnInbox = sbn;
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.sendTypedMessage(getApplicationContext(), "Failed to retrieve notifications, please check permissions or reboot phone");
		}

		if (BroadcastHelper.getInstance().getState(getApplicationContext()) != BroadcastHelper.PRIMARY_CODES[27]) {
			// The newest messaging-style notification, else the second one in the list when there
			// are at least two, else none.
			StatusBarNotification testSbn = latestSbn != null ? latestSbn : (statusBarNotifications.size() >= 2 ? statusBarNotifications.get(1) : null);

			if (Application.isChatApp(packageName)) {
				if (testSbn != null) {
					// Chat notifications on a silent channel are dropped.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && testSbn.getNotification().getChannelId().contains("silent")) {
						return;
					}
					if(application.isIgnoreWithOngoing()) {
						// Ignore while an ongoing notification that cannot be cleared exists
						List<StatusBarNotification> otherNotifications = getNotificationsByPackage(packageName);
						// With two or more notifications, any ongoing one that cannot be cleared
						// blocks the notify.
						if (otherNotifications.size() >= 2) {
							for (StatusBarNotification other : otherNotifications) {
								if (other.isOngoing() && other.isClearable() == false) {
									return;
								}
							}
						}
					}
					if (application.isIgnoreGroupChats() && isGroupConversation(testSbn)) {
						return;
					}
				}
			} else if(testSbn != null && application.isIgnoreGroupChats() && isGroupConversation(testSbn)) {
				return;
			}
		}

		StatusBarNotification sbn = null;
		String[] fullContent = null;
		if (BroadcastHelper.getInstance().getPackageState(getApplicationContext(), packageName) != BroadcastHelper.PRIMARY_CODES[43]) {
			if (application.isFullContent()) {
				if (latestSbn != null) {
					sbn = latestSbn;
					// Full content prefers messaging, then big text, then the first notification;
					// its text lines give the sender and messages for a single sender, or the app
					// label and raw lines otherwise, and the flag is set to "0".
					fullContent = extractNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), latestSbn, application);
					fullContent[1] = expandBigText(sbn, fullContent[1]);
				} else if (latestSbnBigText != null) {
					sbn = latestSbnBigText;
					fullContent = extractNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), latestSbnBigText, application);
					fullContent[1] = expandBigText(sbn, fullContent[1]);
				} else if (statusBarNotifications.size() > 0) {
					sbn = statusBarNotifications.get(0);
					fullContent = extractNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), sbn, application);
					CharSequence[] lines = (CharSequence[]) AppUtils.getNotificationExtrasOf(sbn).get("android.textLines");
					if (lines != null) {
						TextLines textLines = new TextLines(lines, fullContent[0]);
						if (textLines.isSingleSender()) {
							fullContent[0] = textLines.getFirstSender();
							fullContent[1] = textLines.getConversation();
							fullContent[3] = "0";
						} else {
							fullContent[0] = AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName);
							fullContent[1] = textLines.getAllLines();
							fullContent[3] = "0";
						}
					}
				}
			} else if (application.isSelectByPosition()) {
				if (latestSbn != null) {
					sbn = latestSbn;
				} else if (statusBarNotifications.size() > 0) {
					// Index 1 skips a group summary, but only when there are at least two
					// notifications.
					int sbnIndex = application.isIgnoreGroupSummary() ? 1 : 0;
					if (statusBarNotifications.size() == 1 && sbnIndex == 1) {
						sbnIndex = 0;
					}
					// For this package the newest by "when" from the index onward is taken, and
					// only with more than two notifications; with two or fewer nothing is
					// selected.
					if (application.getPackageName().equals(AppConstants.LATEST_WHEN_PACKAGE.get())) {
						if (statusBarNotifications.size() > 2) {
							// Take the newest notification from the index on
							sbn = statusBarNotifications.get(sbnIndex);
							for (int i = sbnIndex; i < statusBarNotifications.size(); i++) {
								if (sbn.getNotification().when < statusBarNotifications.get(i).getNotification().when) {
									sbn = statusBarNotifications.get(i);
								}
							}
						}
					} else {
						if (statusBarNotifications.size() > sbnIndex) {
							sbn = statusBarNotifications.get(sbnIndex);
						}
					}
				}
			} else if (Application.isInboxApp(packageName)) {
				if (latestSbnInbox != null) {
					sbn = latestSbnInbox;
					// Inbox apps build text with the lines kept in their stored order.
					fullContent = buildNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), latestSbnInbox, application, true);
				} else if (latestSbn != null) {
					sbn = latestSbn;
					fullContent = buildNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), latestSbn, application, true);
					fullContent[1] = expandBigText(sbn, fullContent[1]);
				} else if (latestSbnBigText != null) {
					sbn = latestSbnBigText;
					fullContent = buildNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), latestSbnBigText, application, true);
					fullContent[1] = expandBigText(sbn, fullContent[1]);
				}
			}

		} else {
			// With the package state equal to the listed code, only an inbox notification of an
			// inbox app is taken.
			if (Application.isInboxApp(packageName) && latestSbnInbox != null) {
				sbn = latestSbnInbox;
				fullContent = buildNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), latestSbnInbox, application, true);
			}
		}

		String title, text, subText;
		String payloadText;
		boolean textsFound;
		// Without a chosen notification the application keeps the texts set when it was matched,
		// and processing goes on to the repeat checks.
		if (sbn != null) {
			try {
				application.setStatusBarNotification(sbn);
				updatePendingNotification(sbn);

				if (fullContent == null) {
					fullContent = extractNotificationTexts(AppUtils.getAppLabelOrPackage(getApplicationContext(), packageName), sbn, application);
				}
				title = fullContent[0];
				text = fullContent[1];
				subText = fullContent[2];
				textsFound = fullContent[3].equals("1");

				if (application.isUseInboxLine() && latestSbnInbox != null && latestSbnInbox.getNotification() != null && latestSbnInbox.getNotification().extras != null) {
					// Use a single inbox line as the text
					CharSequence[] lines = latestSbnInbox.getNotification().extras.getCharSequenceArray("android.textLines");
					if (lines != null && lines.length > 0) {
						// A single inbox line, first or last as configured, becomes the text; the
						// title is read from the inbox extras and the subtext is cleared.
						String line = application.isInboxFirstLine() ? lines[0].toString() : lines[lines.length - 1].toString();
						text = line == null ? "" : line;

						title = latestSbnInbox.getNotification().extras.getString("android.title");
						if (title == null) {
							title = "";
						}
						subText = "";
						textsFound = false;
					}
				}

				UserPreferences upref = UserPreferences.getInstance(getApplicationContext());

				// Prefer a matching custom application, else the base one
				if (BroadcastHelper.getInstance().getPackageState(getApplicationContext(), packageName) != BroadcastHelper.PRIMARY_CODES[127]) {
					List<ApplicationCustom> applications = upref.getCustomApplications().get(packageName);
					if (applications != null) {
						String nTag = sbn.getTag();
						for (Application application1 : applications) {
							if (isAppNotified == false && application1 != null && application1.matches(getApplicationContext(), title, text, subText, nTag) && (application1.isIgnoreNotClearable() == false || sbn.isClearable()) ) {
								application = application1;
								isAppNotified = true;
							}
						}

						if (!isAppNotified) {
							Application tempApp = upref.getApplication(packageName);
							if (tempApp != null && tempApp.matches(getApplicationContext(), title, text, subText, nTag)
									&& (tempApp.isIgnoreNotClearable() == false || sbn.isClearable())) {
								application = tempApp;
							}
						}
					}
				}

				// Texts are stored only when something was found, so empty extractions keep the
				// previous values.
				if (!textsFound) {
					lastTitle = title;
					lastText = text;
					lastSubText = subText;
					application.setTitle(title);
					application.setText(text);
					application.setSubText(subText);
				}

				payloadText = title + " " + text;

				// Every filter checks title and text joined by a space; failing any one ends
				// processing without a broadcast.
				if (!application.passesIncludeFilter(payloadText)) {
					return;
				}
				if (!application.passesExcludeFilter(payloadText)) {
					return;
				}
				if (!application.passesPatternFilter(payloadText)) {
					return;
				}
			} catch (Exception ex) {
			}
		}

		// Repeat interval restriction
		if (application.isIgnoreRepeated() &&
				(!application.getLastText().isEmpty() && !application.getLastTitle().isEmpty() &&
						!application.getText().isEmpty() && !application.getTitle().isEmpty())) {
			if(application.getRepeatInterval() == 0) {
				if(application.getLastText().equals(application.getText())) {
					return;
				}
			} else if (System.currentTimeMillis() - application.getLastSentTime() < application.getRepeatInterval()*1000
					&& application.getLastText().equals(application.getText())) {
				return;
			}
		}

		if (BroadcastHelper.getInstance().getPackageState(getApplicationContext(), packageName) != BroadcastHelper.PRIMARY_CODES[127]) {
			// With the count limit not reached and the count changed, the texts are stored as the
			// last ones and nothing is sent: offset 0, limit 5, count 3 against a last count of 2
			// is skipped.
			if (application.isCountCheckEnabled() && (!application.getLastText().isEmpty() && !application.getLastTitle().isEmpty() && !application.getText().isEmpty() && !application.getTitle().isEmpty())) {
				int messageCount = application.getMessageCount();
				if (application.getCountOffset() + messageCount < application.getCountLimit() && messageCount != application.getLastMessageCount()) {
					application.setLastTitle(application.getTitle());
					application.setLastText(application.getText());
					application.setLastSubText(application.getSubText());
					return;
				}
			}

			// Skip notifications older than the one already sent
			NotificationEntry entry = pendingByPackage.get(packageName);
			// Skipped when the last sent notification of the package is newer than this one.
			if (entry != null && application.getStatusBarNotification() != null && application.getStatusBarNotification().getNotification().when > 0 && entry.getSentWhen() > application.getStatusBarNotification().getNotification().when) {
				return;
			}
		}

		if (application.isSwapTitleText()) {
			// Simple swap
			String tempN = application.getTitle();
			application.setTitle(application.getText());
			application.setText(tempN);
		}
		// After the broadcast the key joins recentPackages, the entry records this notification's
		// time as sent, and the last texts and send time feed the next repeat check.
		sendApplicationBroadcast(application);
		if (application.getNotificationKey() != null) {
			recentPackages.add(application.getNotificationKey());
		}
		NotificationEntry entry = pendingByPackage.get(packageName);
		if(entry != null) {
			if(application.getStatusBarNotification() != null) {
				entry.setWhen(application.getStatusBarNotification().getNotification().when);
			}
			entry.setSentWhen(entry.getWhen());
		}

		application.setLastTitle(application.getTitle());
		application.setLastText(application.getText());
		application.setLastSubText(application.getSubText());
		application.setLastSentTime(System.currentTimeMillis());
	}

}
