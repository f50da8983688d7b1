/*
 * Turns a configured button press into an effect on the phone. performAction reads the button's
 * action id and dispatches to volume changes, HTTP or webhook requests, calls, text messages,
 * camera, torch, timer, find-phone sound and app broadcasts. The single shared instance holds
 * savedVolume: the find-phone methods fill it before raising the music volume, and the playback
 * callbacks and stopFindPhone restore it and reset it to -1. The media player, media browser,
 * media controller and torch controller live in static fields of BaseService, so each call
 * replaces or releases whatever an earlier call left there. connectMediaBrowser posts
 * MediaConnectTask to the main thread, and disableMusicService undoes that connection.
 */
package actions;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mc.notify.ButtonMusicService;
import com.mc.notify.NotifyLocationWeatherService;
import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.ButtonSettingAdd;
import com.mc.notify.model.Timer;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.FireReceiver;
import com.mc.notify.receiver.RemindReceiver;
import com.mc.notify.ui.button.CameraActivity;

import cz.msebera.android.httpclient.Header;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.config5.ButtonAction;
import app.companion.CompanionAppLauncher;
import androidx.core.content.ContextCompat;
import app.config7.ConfigLoader;
import app.codec2.AppConstants;
import app.tables12.EncodedTables;
import flags.FlagTables;
import forms.FormBodies;
import app.text3.ActivationGate;
import data.notify.CompositeKey;
import app.strings5.ItemClickListener;
import lookup.LookupTables;
import app.reflect5.MiBandPrefs;
import stages.StageTables;
import states.StateTables;
import app.strings2.EncodedStrings;
import tables.ByteTables;
import app.util2.AppUtils;
import values.ValueTables;

import java.io.IOException;
import java.util.List;

/**
 * The Action Handler.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class ActionHandler {

    public static final String TAG = "c";

    // Music stream volume saved just before a find-phone sound raises it. The value -1 means
    // nothing is waiting to be restored, and stopFindPhone checks for it before restoring.
    public int savedVolume = -1;
    public long lastTime = 0L;
    // Created eagerly and returned by getInstance, so every caller shares one savedVolume.
    public static final ActionHandler INSTANCE = new ActionHandler();

    public static ActionHandler getInstance() {
        return INSTANCE;
    }

    // Builds the RemindReceiver broadcast that turns the torch off. Request code 45 with
    // FLAG_UPDATE_CURRENT makes each call match the same PendingIntent, so the torch branch can
    // cancel the alarm with a newly built copy of the one it scheduled.
    public static PendingIntent createFlashDisableIntent(Context cxt) {
        Intent intent = AppUtils.newPackageIntent(cxt, RemindReceiver.class);
        intent.setAction("flashDisable");
        intent.putExtra("type", 45);
        return PendingIntent.getBroadcast(cxt.getApplicationContext(), 45, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Broadcasts a request with both force extras set to true; action 41 uses it.
    public static void sendForceReminders(Context cxt) {
        Intent intent = new Intent("5533acf8-a035-45c2-bd70-ed7546552523");
        intent.putExtra("force", true);
        intent.putExtra("forceReminders", true);
        AppUtils.sendAppBroadcast(cxt, intent);
    }

    public final void finishAction(Context context) {

    }

    // Lowers by one step the stream the audio system currently picks; flag 0 means no volume panel
    // is shown.
    public void decreaseVolume(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0);
        }
    }

    // Raises by one step, mirroring decreaseVolume.
    public void increaseVolume(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
        }
    }

    // Mute is toggled only on API 23 and later, where ADJUST_TOGGLE_MUTE exists. On older versions
    // nothing happens, and the settings argument is not read.
    public final void toggleMute(UserPreferences settings, Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.adjustVolume(AudioManager.ADJUST_TOGGLE_MUTE, 0);
            }
        }
    }

    // Launches the app named by the addition's tertiary text. The showUI argument is not used, and
    // false is always passed on.
    public void dispatchAddAction(Context context, ButtonSettingAdd buttonSetting, boolean showUI) {
        AppUtils.launchApp(context, buttonSetting.getTertiaryText(), false);
    }

    // Fires a Locale-plugin setting broadcast aimed only at the companion package. Its bundle
    // carries this app's version code and the addition's icon value, under keys supplied by
    // CompanionAppLauncher.
    public final void firePluginSetting(Context context, ButtonSettingAdd add) {
        Bundle localeBundle = new Bundle();
        localeBundle.putInt(CompanionAppLauncher.getFallbackActivity(), AppUtils.getSelfVersionCode(context));
        localeBundle.putString(CompanionAppLauncher.getFallbackPackage(), add.getIcon());

        Intent i = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        i.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", localeBundle);
        i.setPackage(CompanionAppLauncher.getPackageName());
        context.sendBroadcast(i);
        finishAction(context);
    }

    // A null or disabled button does nothing. The button's index comes from indexOf over the
    // stored list, so it is -1 when this instance is not in that list. That index builds the
    // per-button action for 40 and the timer id for 42. The action label is sent before dispatch,
    // so it goes out even when a branch later returns early.
    public void performAction(final Context context, ButtonSetting buttonSetting) {

        if (buttonSetting == null || !buttonSetting.getEnabled()) {
            return;
        }

        final UserPreferences settings = UserPreferences.getInstance(context);
        final int buttonAction = buttonSetting.getActionId();
        final int buttonIndex = settings.getButtonSettings().indexOf(buttonSetting);

        AppUtils.sendTypedMessage(context, new ButtonAction(buttonAction).getLabel(context));

        // Each branch handles one action id. Ids without a branch only produce the label message
        // above.
        if (buttonAction == 40) {

            // Forwards only when the ByteTables code differs from a fixed table entry. The intent
            // action is the prefix followed by the button index, so index 2 gives the prefix plus
            // "2".
            if (new ByteTables().getCode(context) != ByteTables.codeTable[46]) {
                FireReceiver.forwardIntentIfEnabled(context,
                        new Intent(AppConstants.getPrefix() + buttonIndex));
            }
        } else if (buttonAction == 101) {
            // With false, the webhook result shows no toast.
            triggerMakerWebhook(context, buttonSetting.getAddition(), false);
        } else if (buttonAction == 117) {
            // With showToast false, success is reported by a broadcast rather than a toast.
            sendHttpRequest(context, buttonSetting.getAddition(), false);
        } else if (buttonAction == 118) {
            // The plugin setting fires only when the EncodedStrings id equals a fixed table entry.
            if (new EncodedStrings().fetchId(context) == EncodedStrings.encodedTable2[63]) {
                firePluginSetting(context, buttonSetting.getAddition());
            }
        } else if (buttonAction == 106) {
            dispatchAddAction(context, buttonSetting.getAddition(), false);
            finishAction(context);
        } else if (buttonAction == 107) {
            // The footer text holds the number to dial. An empty or null number ends the action
            // silently.
            String phoneNumber = buttonSetting.getAddition().getFooterText();
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }

            // From API 23 the call permission is checked at runtime. Without it, the user gets a
            // toast and no call is placed.
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, context.getString(R.string.grant_permission), Toast.LENGTH_LONG).show();
                return;
            }

            try {
                Uri call = Uri.fromParts("tel", phoneNumber, null);
                Intent intent = new Intent("android.intent.action.CALL", call);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The call starts only when the LookupTables code equals a fixed entry; otherwise
                // the prepared intent is dropped.
                if (new LookupTables().getCode(context) != LookupTables.table1[50]) {
                    return;
                }

                context.startActivity(intent);
            } catch (Exception ex) {
                // Any failure while building or starting the call is logged and reported through
                // sendTypedMessage as the failed text.
                ex.printStackTrace();
                AppUtils.sendTypedMessage(context, context.getString(R.string.failed));
            }
        } else if (buttonAction == 121 || buttonAction == 122) {

            // Actions 121 and 122 text the same recipient list; 122 can also add the current
            // position.
            final ButtonSettingAdd add = buttonSetting.getAddition();

            final List<CompositeKey> mappings = add.getMappingObjects();

            // With no recipients nothing is sent, and for 122 no result is requested.
            if (mappings == null || mappings.size() == 0) {
                return;
            }

            if (buttonAction == 122) {

                finishAction(context);

                // The listener sends the messages every time it is called. Location is appended
                // only when a result intent arrived, was marked selected, and has its status extra
                // set.
                AppUtils.sendActionForResult(context, "d8050e24-f5bb-48d7-9307-50d595a89bd7", "5e031d86-f9a6-4a4b-8428-7bb0001b4df8", new ItemClickListener<Intent, Boolean>() {
                    @Override
                    public void onItemClick(Intent intent, Boolean isSelected) {

                        String message = add.getMessage();

                        if (isSelected && intent != null) {

                            boolean status = intent.getBooleanExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", false);

                            if (status) {
                                // Coordinates default to 0 when the extras are missing, which
                                // would yield "?q=0.0,0.0".
                                double latitude = intent.getDoubleExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", 0D);
                                double longitude = intent.getDoubleExtra("3a8749df-3c7f-4d9c-afa5-8529e21fcccc", 0D);

                                // Appends a space, a fixed base string built from bytes, and a q
                                // parameter. For latitude 48.85 and longitude 2.35, the text ends
                                // in "?q=48.85,2.35".
                                message += (" " + new Object() {
                                    public int t;

                                    @Override
                                    public String toString() {
                                        t = -1872883313;
                                        return new String(new byte[]{104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 112, 115,
                                                46, 103, 111, 111, 103, 108, 101, 46, 99, 111, 109, 47});
                                    }
                                }.toString() + "?q=" + latitude + "," + longitude);
                            }
                        }

                        sendSmsToContacts(context, message, mappings);
                    }
                }, 10000);

                // The location service receives extra value 1. ContextCompat uses
                // startForegroundService from API 26 and startService before that.
                Intent service = new Intent(context, NotifyLocationWeatherService.class);
                service.putExtra("0d34cc8d-fae8-4612-8306-faa8501a052f", 1);

                ContextCompat.startForegroundService(context, service);
            } else {
                // Action 121 sends the stored message without any location.
                sendSmsToContacts(context, add.getMessage(), mappings);
            }

        } else if (buttonAction == 113) {
            toggleVoiceRecord(context);
        } else if (buttonAction == 41) {
            sendForceReminders(context);
        } else if (buttonAction == 45) {
            sendCommandOne(context);
        } else if (buttonAction == 116) {
            sendCommandTwo(context);
        } else if (buttonAction == 120) {
            // Broadcasts the phone battery level as a title plus a value such as "85%". The
            // broadcast is sent only when the ValueTables token equals a fixed entry.
            Intent intent = AppUtils.newActionIntent("b4524645-cbeb-443b-baf7-77e2aa17bf02");
            intent.putExtra("9491a632-cdaf-43df-a63b-4fa570a886ec", context.getString(R.string.phone_battery));
            intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", String.valueOf(AppUtils.getBatteryLevel(context)) + "%");

            if (new ValueTables().getToken(context) != ValueTables.block4[21]) {
                return;
            }
            AppUtils.sendAppBroadcast(context, intent);

        } else if (buttonAction == 42) {

            // The timer starts before the gate check, so a failed StageTables check skips only the
            // report. The report uses id buttonIndex + 1000, so button 3 gives 1003.
            Timer timer = buttonSetting.getTimer(context);
            timer.start();
            finishAction(context);


            Intent intent = new Intent("2666bb07-d535-4500-b528-700ffb0eab36");

            if (new StageTables().loadRefreshInterval(context) != StageTables.stageTable[25]) {
                return;
            }
            intent.putExtra("saveTimer", true);
            intent.putExtra("timerID", buttonIndex + 1000);
            intent.putExtra("disabled", timer.isDisabled());
            intent.putExtra("nextTime", timer.getExpiryTime());
            AppUtils.sendAppBroadcast(context, intent);

        } else if (buttonAction == 44) {
            // false makes the sound actually play; true would only send the label message.
            startFindPhone(context, false);
        } else if (buttonAction == 102) {
            // Same as action 44, but the sound repeats.
            playFindPhoneRepeated(context, false);
        } else if (buttonAction == 100) {
            // The broadcast depends on the StateTables code, but finishAction runs either way.
            if (new StateTables().resolve(context) == StateTables.encodedBlobS[32]) {
                AppUtils.sendAction(context, "3d73c383-023a-448b-a451-30a04647fa2c");
            }
            finishAction(context);
        } else if (buttonAction == 119) {
            if (new FlagTables().getValue(context) == FlagTables.byteTable3[2]) {
                AppUtils.sendAction(context, "a13743ed-3bed-4dc0-b8b1-6eba038f4606");
            }
            finishAction(context);
        } else if (buttonAction == 46) {
            // Camera modes 0 and 1 differ only in the mode extra and the gate entry they compare
            // against. The addition's order value is passed as the delay.
            ButtonSettingAdd buttonSettingAdd = buttonSetting.getAddition();
            Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra("cameraMode", 0);
            intent.putExtra("delay", buttonSettingAdd.getOrder());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (new ActivationGate().queryVersion(context) != ActivationGate.tableF[98]) {
                return;
            }
            context.startActivity(intent);
        } else if (buttonAction == 62) {
            ButtonSettingAdd buttonSettingAdd = buttonSetting.getAddition();
            Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra("cameraMode", 1);
            intent.putExtra("delay", buttonSettingAdd.getOrder());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (new ActivationGate().queryVersion(context) != ActivationGate.tableF[6]) {
                return;
            }
            context.startActivity(intent);
        } else if (buttonAction == 47) {
            increaseVolume(context);
        } else if (buttonAction == 48) {
            decreaseVolume(context);
        } else if (buttonAction == 49) {
            toggleMute(settings, context);
        } else if (buttonAction == 91) {

            Intent intent = new Intent("android.intent.action.VOICE_COMMAND");

            // The voice command launch happens only when the ConfigLoader state equals a fixed
            // entry.
            if (new ConfigLoader().resolveState(context) != ConfigLoader.zTable[100]) {
                return;
            }

            // setFlags replaces every flag on the intent with this single raw value.
            intent.setFlags(0x34008000);
            context.startActivity(intent);
        } else if (buttonAction == 95) {
            // Sent through LocalBroadcastManager, so only receivers registered in this process get
            // it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(AppUtils.newActionIntent("8ecd3063-eeb0-4d96-8afd-fa7a941add79"));
            finishAction(context);
        } else if (buttonAction == 104) {
            toggleMicrophoneMute(context);
            finishAction(context);
        } else if (buttonAction == 99) {
            // The torch action toggles. A non-null shared controller is treated as on: it is
            // switched off, released, and its five-minute off alarm is cancelled. Otherwise a new
            // controller is created, given a listener and registered.
            if (BaseService.sessionState != null) {
                BaseService.sessionState.setTorch(false);
                shutdownService();
                AppUtils.cancelAlarm(context, createFlashDisableIntent(context));
                finishAction(context);
            } else {
                BaseService.sessionState = new TorchController(context);
                // Register this section as a callback for events from TorchController.
                BaseService.sessionState.addListener(new TorchController.TorchListener() {
                    @Override
                    public void onTorchChanged(boolean state) {
                        // Only an on-event while the controller is still shared leads on. When the
                        // EncodedTables code matches, the torch is set on and an off alarm is
                        // scheduled 1000 * 60 * 5 = 300000 ms ahead.
                        if (state && BaseService.sessionState != null) {
                            if (new EncodedTables().getCode(context) == EncodedTables.tableS[34]) {
                                BaseService.sessionState.setTorch(true);
                                AppUtils.scheduleExactAlarm(context, (System.currentTimeMillis() + (1000 * 60 * 5)),
                                        createFlashDisableIntent(context));
                            }
                            finishAction(context);
                        }
                    }

                    @Override
                    public void onCameraClosed() {

                    }

                    @Override
                    public void onCameraOpened() {

                    }
                });
                // Registered only after the listener is attached, so the listener is in place
                // before any event.
                BaseService.sessionState.register();
            }
        }
    }

    // Plays the find-phone sound once at 90% of the music stream's maximum, truncated; a maximum
    // of 15 gives (int) 13.5 = 13. The previous volume comes back when playback completes or a
    // seek finishes. With forceStart, only the label message is sent.
    public void startFindPhone(final Context context, boolean forceStart) {

        if (forceStart) {
            AppUtils.sendTypedMessage(context, context.getString(R.string.button_find_phone));
            return;
        }

        UserPreferences settings = UserPreferences.getInstance(context);
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (settings == null || audioManager == null) {
            return;
        }

        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * .90f), 0);

        // The player is a shared static field, so an earlier player is released before being
        // replaced.
        if (BaseService.mediaPlayer != null) {
            BaseService.mediaPlayer.release();
        }

        // A custom sound is used when one is configured. If creating it fails, the built-in sound
        // is used and the stored choice is cleared.
        if (settings.getPlaceholder() == null) {
            BaseService.mediaPlayer = MediaPlayer.create(context, R.raw.findme);
        } else {
            try {
                BaseService.mediaPlayer = MediaPlayer.create(context, Uri.parse(settings.getPlaceholder()));
                if (BaseService.mediaPlayer == null) {
                    BaseService.mediaPlayer = MediaPlayer.create(context, R.raw.findme);
                    settings.onDisplayTextChanged(null);
                }
            } catch (Exception ignored) {
                BaseService.mediaPlayer = MediaPlayer.create(context, R.raw.findme);
                settings.onDisplayTextChanged(null);
            }
        }
        // With looping off, onCompletion fires after a single play.
        BaseService.mediaPlayer.setLooping(false);

        // The seek-complete and completion handlers both stop playback, put the saved volume back,
        // and mark it restored with -1.
        BaseService.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.setLooping(false);
                    mediaPlayer.stop();
                } catch (Exception ignored) {
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                savedVolume = -1;
            }
        });

        BaseService.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.setLooping(false);
                    mediaPlayer.stop();
                } catch (Exception ignored) {
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                savedVolume = -1;
            }
        });

        BaseService.mediaPlayer.start();
    }

    // Flips mic mute while the mode is briefly in-communication, then restores the previous mode.
    // This method does not null-check audioManager.
    public final void toggleMicrophoneMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
        audioManager.setMode(audioMode);
    }

    // Works like startFindPhone, except that the completion listener restarts playback while its
    // counter is below 6. Counts 0 to 5 each restart once, so the sound plays seven times before
    // the volume is restored. No seek-complete listener is set here.
    public void playFindPhoneRepeated(final Context context, boolean forceStart) {

        if (forceStart) {
            AppUtils.sendTypedMessage(context, context.getString(R.string.button_find_phone));
            return;
        }

        UserPreferences settings = UserPreferences.getInstance(context);
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (settings == null || audioManager == null) {
            return;
        }

        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * .90f), 0);

        if (BaseService.mediaPlayer != null) {
            BaseService.mediaPlayer.release();
        }

        if (settings.getPlaceholder() == null) {
            BaseService.mediaPlayer = MediaPlayer.create(context, R.raw.findme);
        } else {
            try {
                BaseService.mediaPlayer = MediaPlayer.create(context, Uri.parse(settings.getPlaceholder()));
                if (BaseService.mediaPlayer == null) {
                    BaseService.mediaPlayer = MediaPlayer.create(context, R.raw.findme);
                    settings.onDisplayTextChanged(null);
                }
            } catch (Exception ignored) {
                BaseService.mediaPlayer = MediaPlayer.create(context, R.raw.findme);
                settings.onDisplayTextChanged(null);
            }
        }
        BaseService.mediaPlayer.setLooping(false);

        BaseService.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // The counter belongs to this listener, so each call starts again from zero.
            public int count = 0;

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                if (count < 6) {
                    mediaPlayer.start();
                    count++;
                } else {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        mediaPlayer.setLooping(false);
                        mediaPlayer.stop();
                    } catch (Exception ignored) {
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    savedVolume = -1;
                }
            }
        });

        BaseService.mediaPlayer.start();
    }

    // Stops the shared player without releasing it. Volume is restored only when savedVolume holds
    // a value, and it is then set back to -1.
    public void stopFindPhone(final Context context) {

        MediaPlayer mediaPlayer = BaseService.mediaPlayer;

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }

            if (savedVolume != -1) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
                savedVolume = -1;
            }
        }
    }

    // Sends a configurable HTTP request asynchronously with OkHttp. The header text is the URL,
    // and an empty one means no request. Priority picks the method: 1 POST, 2 PUT, 3 DELETE, 4
    // PATCH, and any other value GET, where the body built below is not used.
    public void sendHttpRequest(final Context context, ButtonSettingAdd buttonSettingAdd, final boolean showToast) {

        if (TextUtils.isEmpty(buttonSettingAdd.getHeader())) {
            return;
        }

        // OkHttp callbacks run on worker threads, so every toast is posted to the main looper
        // through this handler.
        final Handler uiThreadHandler = new Handler(context.getMainLooper());

        RequestBody body;

        // getDelay chooses the body encoding in the order of the settings screen's list: 0 is
        // multipart form fields, 1 is JSON, anything else plain text.
        if (buttonSettingAdd.getDelay() == 1) {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            body = RequestBody.create(mediaType, buttonSettingAdd.getSubtitle());
        } else if (buttonSettingAdd.getDelay() == 0) {
            body = FormBodies.formBody(buttonSettingAdd.getSubtitle());
        } else {
            body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), buttonSettingAdd.getSubtitle());
        }

        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse. That
            // case ends in a failed toast and no request.
            builder = new Request.Builder().url(buttonSettingAdd.getHeader());
        } catch (final IllegalArgumentException ex) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.failed) + "\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        if (buttonSettingAdd.getPriority() == 1) {
            builder.post(body);
        } else if (buttonSettingAdd.getPriority() == 2) {
            builder.put(body);
        } else if (buttonSettingAdd.getPriority() == 3) {
            builder.delete(body);
        } else if (buttonSettingAdd.getPriority() == 4) {
            builder.patch(body);
        } else {
            builder.get();
        }

        // Header names and values come from two lists paired by index, so replies must be at least
        // as long as buttons. header() replaces an earlier value with the same name.
        for (int i = 0; i < buttonSettingAdd.getButtons().size(); ++i) {
            builder.header(buttonSettingAdd.getButtons().get(i), buttonSettingAdd.getReplies().get(i));
        }

        final Request request = builder.build();

        // A new client is built for each request.
        OkHttpClient client = new OkHttpClient();

        try {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException exception) {

                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.failed) + "\n" + exception.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The response is closed right away. Only its toString text, not the body,
                    // reaches the toast.
                    response.close();

                    if (showToast) {
                        uiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.done) + "\n" + response.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Without a toast, a broadcast with duration 300 reports the response.
                        Intent in = AppUtils.newActionIntent("a0014b55-271c-4227-95f1-2930d4c0641d");
                        in.putExtra("duration", 300);
                        AppUtils.sendAppBroadcast(context, in);
                    }
                }
            });
        } catch (final Exception ex) {

            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.failed) + "\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void triggerMakerWebhook(final Context context, ButtonSettingAdd buttonSettingAdd, final boolean showToast) {

        // An incomplete addition stops here, with a toast only when showToast is set.
        if (!buttonSettingAdd.isComplete()) {
            if (showToast) Toast.makeText(context, context.getString(R.string.sleep_missing_v2_title), Toast.LENGTH_LONG).show();
            return;
        }

        // The webhook service is reached through the app's one server setting.
        String url = AppConstants.getBaseUrl() + "trigger/" + Uri.encode(buttonSettingAdd.getPrimaryText()) + "/with/key/" + buttonSettingAdd.getSecondaryText();

        // The event name is URL-encoded, the key is appended as it is, and the post carries empty
        // params.
        RequestParams params = new RequestParams();

        AsyncHttpClient client = new AsyncHttpClient();

        // A thread without a Looper cannot receive AsyncHttpClient callbacks. There a
        // SyncHttpClient is used instead, so the post blocks until the handler has run.
        if (Looper.myLooper() == null) {
            client = new SyncHttpClient();
        }

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (showToast) Toast.makeText(context, context.getString(R.string.done), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                if (showToast) Toast.makeText(context, context.getString(R.string.failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Disconnects the media browser and resets the ButtonMusicService component on the main thread.
     *
     * @param context
     * @param setEnabled
     */

    public void disableMusicService(final Context context, boolean setEnabled) {

        // A null context is ignored.
        if (context == null) {
            return;
        }
        Handler uiHandler = new Handler(context.getMainLooper());
        Runnable task = new Runnable() {
            @Override
            public void run() {

                if (BaseService.mediaBrowser != null) {
                    BaseService.mediaBrowser.disconnect();
                }

                // The command is sent only when pendingCount is 1, the value the connect path
                // sets. The count is then reset to 0, so a repeated call skips it.
                if (BaseService.mediaController != null && BaseService.pendingCount == 1) {
                    BaseService.mediaController.sendCommand("8f4c5163-da76-40d3-8abf-4391f5b7e96f", null, null);
                    BaseService.pendingCount = 0;
                }

                // Sets the stored flag to 0, the opposite of the 1 that MediaConnectTask writes.
                MiBandPrefs.putInt(context, "8f51c1a7-4498-4705-92f6-236da8565e87", 0);
                ComponentName cn = new ComponentName(context, ButtonMusicService.class);

                PackageManager pm = context.getPackageManager();
                // Disables and then re-enables the service component, with DONT_KILL_APP so the
                // app process keeps running.
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                // Cleared so the next connectMediaBrowser builds a fresh browser.
                BaseService.mediaBrowser = null;

                AppUtils.sendAction(context, "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
            }
        };
        uiHandler.post(task);
    }

    // MediaConnectTask either connects a new shared browser or reuses the existing one, always on
    // the main thread.
    public void connectMediaBrowser(final Context context) {
        Handler handler = new Handler(context.getMainLooper());
        Runnable runnable = new MediaConnectTask(this, context);
        handler.post(runnable);
    }

    public final void sendCommandOne(Context context) {
        AppUtils.sendAction(context, "9054be3e-a621-4d06-ad21-3a2203340c6a");
    }

    public final void sendCommandTwo(Context context) {
        AppUtils.sendAction(context, "ef2491ea-f6d6-4f4c-9efa-bdcafe7f6a2a");
    }

    public final void toggleVoiceRecord(Context context) {
        // Fires a Locale-plugin setting broadcast aimed only at the recorder package, asking it to
        // toggle recording.
        Bundle localeBundle = new Bundle();
        localeBundle.putString("com.coffeebeanventures.easyvoicerecorder..intent.extra.RECORDER_ACTION",
                "com.coffeebeanventures.easyvoicerecorder.WIDGET_REQUESTS_TOGGLE_RECORD_ACTION");
        Intent i = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        i.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", localeBundle);
        i.setPackage("com.coffeebeanventures.easyvoicerecorder");
        context.sendBroadcast(i);
    }

    public final void sendSmsToContacts(final Context context, String message, final List<CompositeKey> contacts) {

        // Each contact's fourth field is the number. A 100 ms pause follows every message, and an
        // interrupt is logged and skipped. This blocks the calling thread for about 100 ms per
        // contact.
        for (CompositeKey contact : contacts) {
            sendSms(message, contact.fourth);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        finishAction(context);
    }

    public void sendSms(String message, String number) {
        // Sends one text part with no sent or delivery PendingIntents.
        SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
    }

    // The shared controller is cleared only inside the posted task, so the torch branch still sees
    // it as set until that task runs.
    public final void shutdownService() {
        TorchController torchController = BaseService.sessionState;
        if (torchController != null) {
            torchController.postTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Release runs on the controller's own task queue and queues the camera's
                        // close there before the queue quits.
                        BaseService.sessionState.releaseCamera();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    BaseService.sessionState = null;
                }
            });
        }
    }

}
