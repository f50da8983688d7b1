/*
 * Turns a media session's transport keys into a remote control. Next and previous step through the
 * saved button settings, and play/pause runs the selected one. While NotificationService holds an
 * unexpired pending reply, the same keys cycle through quick reply texts instead, and play/pause
 * sends the chosen text. Results appear as media metadata. A raw silence track is played so the
 * service can take audio focus, activate the session and start a foreground notification.
 * Broadcasts on updateMetadata and quickReply.remove redraw the text or drop the reply. A reply
 * choice stays open for 30 seconds after its last step.
 */
package com.mc.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import androidx.media.MediaBrowserServiceCompat;

import actions.ActionHandler;

import app.codec2.AppConstants;

import app.config5.ButtonAction;

import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.MusicReceiver;

import data.DataTables;

import androidx.media.session.MediaButtonReceiver;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.media.app.NotificationCompat.MediaStyle;

import app.tables9.ByteTables2;

import app.util2.AppUtils;

import java.util.ArrayList;

public class ButtonMusicService extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener, MediaPlayer
        .OnCompletionListener {
    public static final String TAG = ButtonMusicService.class.getSimpleName();
    public MediaSessionCompat mediaSession;

    /**
     * Time a reply was last sent. For 1000 ms after it, publishMetadata drops non-temporary
     * updates so the sent confirmation stays visible; the field is set back to 0 two seconds after
     * sending.
     */
    public long lastReplyTime;
    /**
     * Created in onCreate on the main looper, before the session callback or the receiver can use
     * it for delayed refreshes.
     */
    public Handler handler;

    /**
     * Position in the button settings list, shown in the title as #index.
     */
    public int currentIndex = 0;
    /**
     * Selected quick reply; -1 means none is selected.
     */
    public int replyIndex = -1;
    /**
     * When the reply choice last moved. isReplyWindowOpen measures 30 seconds from it, and 0
     * closes the window.
     */
    public long lastUpdateTime;

    public final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
            NotificationService service = NotificationService.getInstance();
            Object extra = mediaButtonEvent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (extra == null) return true;
            KeyEvent event = (KeyEvent) extra;
            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    // While a reply is pending, next moves through the quick replies instead of
                    // the button settings.
                    if (hasActiveReply()) {
                        advanceReply(UserPreferences.getInstance(getApplicationContext()));
                    } else {
                        // The index wraps forward. With 3 settings, index 2 becomes 0; with none it stays.
                        if (userPreferences.getButtonSettings().size() > 0)
                            currentIndex = ++currentIndex % userPreferences.getButtonSettings().size();
                        updateMetadata();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (hasActiveReply()) {
                        retreatReply(UserPreferences.getInstance(getApplicationContext()));
                    } else {
                        // Going back from 0 wraps to the last setting: with 3 settings, 0 becomes
                        // 2. With an empty list it becomes -1, the lookup in updateMetadata
                        // throws, and the plain button title is shown.
                        if (--currentIndex < 0) currentIndex = userPreferences.getButtonSettings().size()
                                - 1;
                        updateMetadata();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    // A pending, unexpired reply takes over play/pause. A press with the window
                    // closed selects reply 0 and opens the window, and a press with it open sends
                    // the selected text.
                    if (service != null && service.pendingNotification != null && !service
                            .pendingNotification.isExpired()) {
                        if (!isReplyWindowOpen()) advanceReplyFor(ButtonMusicService.this,
                                userPreferences);
                        else {
                            if (replyIndex >= 0) {
                                String reply = userPreferences.getQuickReplyText(getApplicationContext(), replyIndex,
                                        service.pendingNotification.getText());
                                // Only on a successful send is the reply cleared, a temporary
                                // confirmation shown, any queued refresh cancelled and a 2-second
                                // restore scheduled.
                                if (service.pendingNotification.sendReply(reply)) {
                                    clearReply(false);
                                    setLastReplyTime(ButtonMusicService.this, System.currentTimeMillis());
                                    publishMetadata(getString(R.string.button_quick_reply_sent), getString(R
                                            .string.button_quick_reply_title), true);
                                    // Stops a queued refreshTask from overwriting the confirmation
                                    // before the restore runs.
                                    handler.removeCallbacks(refreshTask);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Zeroing lastReplyTime lifts the 1-second hold before
                                            // the button title is redrawn.
                                            setLastReplyTime(ButtonMusicService.this, 0L);
                                            refreshMetadata(ButtonMusicService.this);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                        return true;
                    }
                    try {
                        // Without a pending reply, the setting at currentIndex is used; an
                        // out-of-range index throws and is printed below.
                        ButtonSetting buttonSetting = userPreferences.getButtonSettings().get(currentIndex);
                        // The action runs only when the state value from ByteTables2 equals that
                        // table entry, but the result metadata is shown either way.
                        if (new ByteTables2().getStateValue(getApplicationContext()) == ByteTables2.table4[19]) {
                            ActionHandler.getInstance().performAction(getApplicationContext(), buttonSetting);
                        }
                        handleSettingAction(ButtonMusicService.this, buttonSetting.getActionId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            return true;
        }

        @Override
        public void onCommand(String action, Bundle extras, ResultReceiver cb) {
            super.onCommand(action, extras, cb);
            if ("8f4c5163-da76-40d3-8abf-4391f5b7e96f".equalsIgnoreCase(action)) {
                getMediaSession(ButtonMusicService.this).setActive(false);
                applyState(ButtonMusicService.this, PlaybackStateCompat.STATE_NONE);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) audioManager.abandonAudioFocus(ButtonMusicService.this);
                // 10116 is the id startForeground uses in showPlaybackNotification, so this
                // removes that notification.
                NotificationManagerCompat.from(ButtonMusicService.this).cancel(10116);
                try {
                    stopForeground(true);
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("c02caeb7-9526-4462-97a3-6989db4201ed".equalsIgnoreCase(action)) {
                applyState(ButtonMusicService.this, PlaybackStateCompat.STATE_PLAYING);
                getMediaSession(ButtonMusicService.this).setActive(true);
                showPlaybackNotificationFor(ButtonMusicService.this);
                // The resource id is passed as a decimal string because onPlayFromMediaId parses
                // it back with Integer.valueOf.
                getMediaCallback(ButtonMusicService.this).onPlayFromMediaId(String.valueOf(R.raw.silence), null);
            }

        }

        @Override
        public void onPlayFromMediaId(String s, Bundle bundle) {
            try {
                Resources res = getResources();
                AssetFileDescriptor afd = res.openRawResourceFd(Integer.valueOf(s));
                if (afd == null) return;
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                } catch (IllegalStateException e) {
                    mediaPlayer.release();
                    e.printStackTrace();
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            super.onPlayFromMediaId(s, bundle);
            try {
                Resources res = getResources();
                AssetFileDescriptor afd = res.openRawResourceFd(Integer.valueOf(s));
                // The descriptor is opened only to check that it exists and is closed at once;
                // null ends the method before metadata or focus are touched.
                if (afd == null) return;
                else afd.close();
                updateMetadata();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Without granted or delayed focus, the session is not activated and no foreground
                // notification is shown.
                if (!requestAudioFocusGranted()) return;
                getMediaSession(ButtonMusicService.this).setActive(true);
                applyState(ButtonMusicService.this, PlaybackStateCompat.STATE_PLAYING);
                showPlaybackNotificationFor(ButtonMusicService.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Ignored
        }
    };

    /**
     * Registered in registerReceivers for the two actions handled below; intents that
     * AppUtils.isForeignIntent flags are ignored.
     */
    public final BroadcastReceiver metadataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(AppUtils.isForeignIntent(intent))return;
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("com.mc.notify.music.updateMetadata")) {
                // Mode 2 also queues one refresh 30 seconds later, replacing any that is queued,
                // which is when the reply window expires and the title needs redrawing. Any other
                // value, including the default -1, refreshes only now.
                int mode = intent.getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
                if (mode == 2) {
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 30000);
                }

                refreshMetadata(ButtonMusicService.this);

            } else if (action.equals("com.mc.notify.quickReply.remove")) {
                // The boolean extra under the same key decides whether clearReply broadcasts a
                // refresh afterwards.
                clearReply(intent.getBooleanExtra("4436627f-408a-43f1-a12b-983c5b501c01", false));
            }
        }
    };

    /**
     * Posted on handler for delayed refreshes; removeCallbacks with this same instance cancels
     * them.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateMetadata();
        }
    };
    /**
     * True only when NotificationService has an instance and its pending notification is set and
     * unexpired.
     */
    public boolean hasActiveReply() {
        return getActiveReply() != null && !getActiveReply().isExpired();
    }

    /**
     * Reads the pending notification from NotificationService and returns null when that service
     * has no instance.
     */
    public final NotificationService.ReplyTarget getActiveReply() {
        return NotificationService.getInstance() != null ? NotificationService.getInstance().pendingNotification : null;
    }
    /**
     * Steps to the next quick reply and wraps at the end. If the window has closed, the index
     * restarts at -1, so the step lands on 0; with 4 replies and the window open, index 3 becomes
     * 0. Setting lastUpdateTime opens the window for 30 s, and the broadcast makes
     * metadataReceiver redraw the title.
     */
    public final void advanceReply(UserPreferences userPreferences) {
        NotificationService.ReplyTarget target = getActiveReply();
        if (target == null) return;
        if(!isReplyWindowOpen())
            replyIndex = -1;
        replyIndex = ++replyIndex % userPreferences.getQuickReplies(getApplicationContext(), true, target.getText()).size();
        lastUpdateTime = System.currentTimeMillis();
        AppUtils.sendAction(getApplicationContext(), "com.mc.notify.music.updateMetadata");
    }
    /**
     * Steps back without wrapping and stops at 0; with the window closed it resets to -1 first and
     * also lands on 0. Unlike advanceReply, it does not check for a pending reply.
     */
    public final void retreatReply(UserPreferences userPreferences) {
        if(!isReplyWindowOpen())
            replyIndex = -1;
        if (--replyIndex < 0) replyIndex = 0;
        lastUpdateTime = System.currentTimeMillis();
        AppUtils.sendAction(getApplicationContext(), "com.mc.notify.music.updateMetadata");
    }
    /**
     * Drops the shared pending reply and closes the window by zeroing lastUpdateTime, so later
     * metadata shows the button title again.
     */
    public void clearReply(boolean requiresUpdate) {
        setActiveReply(null);
        replyIndex = -1;
        lastUpdateTime = 0;
        if (requiresUpdate)
            AppUtils.sendAction(getApplicationContext(), "com.mc.notify.music.updateMetadata");
    }

    /**
     * Open for 30000 ms after lastUpdateTime. With lastUpdateTime at 0 the difference is the whole
     * clock value, so the window is closed.
     */
    public final boolean isReplyWindowOpen() {
        return (System.currentTimeMillis() - lastUpdateTime) < 30000;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    /**
     * The listed actions are what let controllers send play/pause, previous and next keys to the
     * callback; the buffered position is set to elapsedRealtime and the playback speed to 1.
     */
    public final void setPlaybackState(int playbackState, long position) {
        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
        playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        playbackStateBuilder.setBufferedPosition(SystemClock.elapsedRealtime());
        playbackStateBuilder.setState(playbackState, position, 1);
        mediaSession.setPlaybackState(playbackStateBuilder.build());
    }

    /**
     * Writes straight into NotificationService's shared field and does nothing when that service
     * has no instance.
     */
    public final void setActiveReply(NotificationService.ReplyTarget replyTarget) {
        if (NotificationService.getInstance() != null) {
            NotificationService.getInstance().pendingNotification = replyTarget;
        }
    }
    public final void setState(int state) {
        setPlaybackState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN);
    }
    /**
     * Builds the foreground notification from the session's current metadata, so metadata must
     * already be set. From Android O on, it creates a low-importance channel with no sound, lights
     * or vibration, and from Q on with bubbles off.
     */
    public static class FakeNotificationFactory {

        public static NotificationCompat.Builder create(Context mContext,
                                                                       MediaSessionCompat mediaSession) {
            // The channel id and name are stored Base64-encoded and decoded on each call.
            String channelId = new String(Base64.decode("TXVzaWNGYWtlQw==",
                    Base64.DEFAULT));
            String channelName = new String(Base64.decode("RHVtbXkgbXVzaWMgcGxheWVyIG5vdGlmaWNhdGlvbg==", Base64.DEFAULT));

            MediaControllerCompat mediaController = mediaSession.getController();
            MediaMetadataCompat mediaMetadata = mediaController.getMetadata();
            MediaDescriptionCompat description = mediaMetadata.getDescription();

            Object objNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (objNotificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.setSound(null, null);
                channel.enableVibration(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    channel.setAllowBubbles(false);
                }
                ((NotificationManager) objNotificationManager).createNotificationChannel(channel);
            }
            Bundle bundle = new Bundle();
            bundle.putString("type", "musicPlayerFakeNotif");
            return new NotificationCompat.Builder(mContext, channelId)
                    .setExtras(bundle)
                    .setContentTitle(description.getTitle())
                    .setContentText(description.getSubtitle())
                    .setSubText(description.getDescription())
                    .setLargeIcon(description.getIconBitmap()).setContentIntent(mediaController.getSessionActivity());
        }
    }
    /**
     * From Android S on, an immutable broadcast PendingIntent for ACTION_MEDIA_BUTTON is passed
     * with the MusicReceiver component; below S the intent is null. The session is active at once,
     * so publishMetadata works right after this.
     */
    public final void setupMediaSession() {
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        mediaSession = new MediaSessionCompat(getApplicationContext(), "Notify", new ComponentName(getApplicationContext(), MusicReceiver.class), pendingIntent);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        mediaSession.setActive(true);
        // Publishing the token lets media browser clients connect through onGetRoot.
        setSessionToken(mediaSession.getSessionToken());

    }

    /**
     * This and the static helpers after it, through refreshMetadata, each read, write or call one
     * member of the given service.
     */
    public static boolean isReplyActiveFor(ButtonMusicService svc) { return svc.isReplyWindowOpen(); }

    /**
     * Returns the value it stored.
     */
    public static long setLastReplyTime(ButtonMusicService svc, long t) { svc.lastReplyTime = t; return t; }

    public static void publishReplyMetadata(ButtonMusicService svc, String t, String a, boolean b) { svc.publishMetadata(t, a, b); }

    public static MediaSessionCompat getMediaSession(ButtonMusicService svc) { return svc.mediaSession; }

    public static void applyState(ButtonMusicService svc, int state) { svc.setState(state); }

    public static Runnable getMetadataRunnable(ButtonMusicService svc) { return svc.refreshTask; }

    public static Handler getHandler(ButtonMusicService svc) { return svc.handler; }

    public static void handleSettingAction(ButtonMusicService svc, int actionId) { svc.showActionResult(actionId); }

    public static boolean requestFocusFor(ButtonMusicService svc) { return svc.requestAudioFocusGranted(); }

    public static void showPlaybackNotificationFor(ButtonMusicService svc) { svc.showPlaybackNotification(); }

    public static MediaSessionCompat.Callback getMediaCallback(ButtonMusicService svc) { return svc.mediaSessionCallback; }

    public static void advanceReplyFor(ButtonMusicService svc, UserPreferences prefs) { svc.advanceReply(prefs); }

    public static void retreatReplyFor(ButtonMusicService svc, UserPreferences prefs) { svc.retreatReply(prefs); }

    public static void refreshMetadata(ButtonMusicService svc) { svc.updateMetadata(); }

    /**
     * The title is "#" plus the index plus the setting's title, for example "#2 …" for index 2. An
     * empty list or an out-of-range index throws, and both fields fall back to the button title.
     * The update is non-temporary, so it is dropped within 1 s of a sent reply.
     */
    public final void updateMetadata() {
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        try {
            publishMetadata("#" + currentIndex + " " + userPreferences.getButtonSettings().get(currentIndex).buildTitle(getApplicationContext()), getString(R.string.button_notify_button_title), false);
        } catch (Exception e) {
            e.printStackTrace();
            publishMetadata(getString(R.string.button_notify_button_title), getString(R.string.button_notify_button_title), false);
        }
    }
    /**
     * temporary true bypasses the 1-second hold after a sent reply, and nothing is published
     * unless the session exists and is active. With an unexpired pending reply, the caller's text
     * is replaced. The subtitle becomes the quick reply title, and the title becomes the selected
     * reply while the window is open, otherwise the quick reply title followed by the message
     * text.
     */
    public final void publishMetadata(String title, String subTitle, boolean temporary) {
        if (System.currentTimeMillis() - lastReplyTime < 1000 && !temporary) return;

        if (mediaSession == null || !mediaSession.isActive()) return;
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        NotificationService notificationService = NotificationService.getInstance();
        if (notificationService != null && hasActiveReply()) {
            subTitle = getString(R.string.button_quick_reply_title);

            if (isReplyWindowOpen()) {
                title = UserPreferences.getInstance(getApplicationContext()).getQuickReplyText(getApplicationContext(), replyIndex,
                        notificationService.pendingNotification.getText());
            } else if (notificationService.pendingNotification != null) {
                title = getString(R.string.button_quick_reply_title) + " " + notificationService
                        .pendingNotification.getText();
            } else {
                title = getString(R.string.button_quick_reply_title);
            }
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        // The title fills the title, display title and display subtitle keys, and the subtitle
        // fills album and artist, so displays that read different keys show the same text.
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, subTitle);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subTitle);
        // Reports a fixed 60-second duration, whatever was actually played.
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 60 * 1000L);
        mediaSession.setMetadata(builder.build());

    }
    /**
     * AppConstants.RECEIVER_FLAGS_EX is passed as the broadcast permission, with the exported
     * flag. A failure is printed and leaves the receiver unregistered, and onDestroy tolerates
     * that.
     */
    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mc.notify.quickReply.remove");
        filter.addAction("com.mc.notify.music.updateMetadata");
        try {
            registerReceiver(metadataReceiver, filter, AppConstants.RECEIVER_FLAGS_EX, null, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        if (TextUtils.equals(clientPackageName, getPackageName())) {
            return new MediaBrowserServiceCompat.BrowserRoot(getString(R.string.app_name), null);
        }
        return new MediaBrowserServiceCompat.BrowserRoot(getString(R.string.app_name), null);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result result) {
        result.sendResult(new ArrayList<>());
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                setState(PlaybackStateCompat.STATE_PLAYING);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                setState(PlaybackStateCompat.STATE_STOPPED);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                setState(PlaybackStateCompat.STATE_PAUSED);
                break;
        }
        AppUtils.sendAction(getApplicationContext(), "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
    }

    /**
     * Adds a single play/pause action in compact slot 0 and starts the foreground under id 10116,
     * which onCommand and onDestroy cancel.
     */
    public final void showPlaybackNotification() {
        NotificationCompat.Builder builder = FakeNotificationFactory.create(this, this.mediaSession);
        if (builder == null) return;

        long action = (PlaybackStateCompat.ACTION_PLAY_PAUSE);
        builder.addAction(new NotificationCompat.Action(android.R.string.ok, getString(R.string.pause), MediaButtonReceiver
                .buildMediaButtonPendingIntent(this, action)));
        builder.setStyle(new MediaStyle().setShowActionsInCompactView(0).setMediaSession(mediaSession.getSessionToken()));
        builder.setSmallIcon(R.drawable.stat_logo);
        startForeground(10116, builder.build());
    }

    /**
     * Asks for lasting focus on the music stream; a delayed grant counts as success, and a missing
     * AudioManager counts as failure.
     */
    public final boolean requestAudioFocusGranted () {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if(audioManager == null)return false;
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) || (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED);
    }

    /**
     * Shows a temporary result. When the DataTables state matches, that is "done" plus the
     * action's label; otherwise it is the string from invokeStaticLookup. After 1000 ms the button
     * title is redrawn and the state is set to playing again.
     */
    public final void showActionResult(int actionId) {
        if (new DataTables().getStateValue(getApplicationContext()) == DataTables.dataTable5[64]) {
            publishMetadata(getString(R.string.done) + " " + new ButtonAction(actionId).getLabel(getApplicationContext()),
                    getString(R.string.button_notify_button_title), true);
        } else {
            publishMetadata(invokeStaticLookup(), getString(R.string.button_notify_button_title), true);
        }

        setState(PlaybackStateCompat.STATE_PLAYING);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMetadata(ButtonMusicService.this);
                applyState(ButtonMusicService.this, PlaybackStateCompat.STATE_PLAYING);
            }
        }, 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.util.AppUtils.applyLanguage(getApplicationContext());
        handler = new Handler(Looper.getMainLooper());
        try {
            setupMediaSession();
            // Sets the first metadata so FakeNotificationFactory has a description to read.
            updateMetadata();
            registerReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Forwards a media button key event carried by the intent to the session, where it reaches
        // onMediaButtonEvent.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) audioManager.abandonAudioFocus(this);
        if (mediaSession != null) mediaSession.release();
        NotificationManagerCompat.from(this).cancel(10116);
        try {
            unregisterReceiver(metadataReceiver);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Calls a no-argument static method on a class, both looked up by names built from byte
     * arrays, and returns its String result. Any failure, including a result that is not a String,
     * yields an empty string.
     */
    public final String invokeStaticLookup() {
        try {
            // Class and method are resolved by name at runtime
            String className = new String(new byte[]{99, 111, 109, 46, 109, 99, 46, 110, 111, 116, 105, 102, 121, 46,
                    108, 46, 85, 66});
            String methodName = new String(new byte[]{112});
            return (String) Class.forName(className).getDeclaredMethod(methodName).invoke(null);
        } catch (Exception e) {
            return "";
        }
    }
}
