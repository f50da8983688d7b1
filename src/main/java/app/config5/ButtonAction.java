/*
 * Represents a configurable button action by an integer id, maps each id to a localized label and
 * supplies a default ordered set of actions. Labels are resolved lazily: getTitle calls toString,
 * which fetches the application context from a weak reference and passes it to getLabel's switch.
 * Equality and hashing depend only on the id, so two instances with the same id are
 * interchangeable in lists and sets. The default list is built once and cached in a static field
 * shared by all callers.
 */
package app.config5;

import android.content.Context;
import android.os.Build;

import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.strings5.ActionItem;

/**
 * The ActionItem contract is met by the raw id as type and the composed label as title.
 */
public class ButtonAction implements ActionItem {

    /**
     * Lazily filled cache for getDefaultActions. It stays null until the first call, after which
     * the same list object is returned every time, so a caller that modifies the returned list
     * changes it for all later callers.
     */
    public static ArrayList<ActionItem> defaultActions;

    /**
     * Any int is accepted; ids outside 0 to 125 are kept but get an empty label from getLabel.
     */
    public ButtonAction(int actionId) {
        this.actionId = actionId;
    }

    /**
     * The type reported to ActionItem users is the action id itself, so code switching on getType
     * sees the same numbers as getLabel's cases.
     */
    @Override
    public int getType() {
        return actionId;
    }

    /**
     * Delegates to toString, so the title is empty when the application context reference is unset
     * or cleared, and also for an unknown id.
     */
    @Override
    public CharSequence getTitle() {
        return toString();
    }

    /**
     * Always false, so no ButtonAction is ever filtered out as hidden by ActionItem consumers.
     */
    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * Builds the list only on the first call. The Context argument matters only then; later calls
     * ignore it and return the cached list.
     */
    public static List<ActionItem> getDefaultActions(Context context) {
        if (defaultActions == null) {
            UserPreferences.getInstance(context);
            defaultActions = new ArrayList<>();
            // Order here is the order callers receive: id 91 comes first and id 60, labelled by
            // button_nothing, comes last.
            defaultActions.add(new ButtonAction(91));
            defaultActions.add(new ButtonAction(45));
            defaultActions.add(new ButtonAction(42));
            defaultActions.add(new ButtonAction(40));
            defaultActions.add(new ButtonAction(118));
            defaultActions.add(new ButtonAction(101));
            defaultActions.add(new ButtonAction(116));
            defaultActions.add(new ButtonAction(46));
            defaultActions.add(new ButtonAction(62));
            defaultActions.add(new ButtonAction(44));
            defaultActions.add(new ButtonAction(102));
            defaultActions.add(new ButtonAction(106));
            defaultActions.add(new ButtonAction(120));
            defaultActions.add(new ButtonAction(117));
            defaultActions.add(new ButtonAction(41));
            defaultActions.add(new ButtonAction(95));
            defaultActions.add(new ButtonAction(99));
            defaultActions.add(new ButtonAction(100));
            defaultActions.add(new ButtonAction(119));
            // The id 49 entry is added only on API level 23 and above, giving 22 entries there and
            // 21 below. Because the list is cached, the level is checked only when the list is
            // first built.
            if (Build.VERSION.SDK_INT >= 23) {
                defaultActions.add(new ButtonAction(49));
            }
            // These two come after the optional entry, so on API 23 and above the positions of 104
            // and 60 shift by one; look entries up by id, not by index.
            defaultActions.add(new ButtonAction(104));
            defaultActions.add(new ButtonAction(60));
        }
        return defaultActions;
    }

    /**
     * Lets the label be obtained with no Context argument, which getTitle and any string
     * conversion of the object rely on.
     */
    public
    @Override
    String toString() {
        WeakReference<Context> appContext = ApplicationMC.appContext;
        Context context = null;
        if (appContext != null) {
            context = appContext.get();
        }
        // appContext is a WeakReference, so both an unset field and a collected referent end here
        // with an empty string instead of an exception.
        if (context == null) {
            return "";
        }
        return getLabel(context);
    }


    /**
     * This id is the only state of an instance. It is public and mutable, and equals and hashCode
     * read it, so changing it while the object is in a hash-based collection leaves it filed under
     * the old hash.
     */
    public int actionId;

    /**
     * Maps actionId to text through one switch on fixed resource ids. A null context or an id
     * without a case returns the empty string.
     */
    public String getLabel(Context context) {
        // A null context short-circuits before the switch, matching the fallback in toString.
        if (context == null) {
            return "";
        }
        // Case numbers are the action ids used throughout the class, including the default list,
        // so renumbering a case changes the label shown for every action built with that id.
        switch (actionId) {
            // Ids 0 to 27 come in pairs per player: even ids are next track and odd ids are
            // play/stop. For example, 2 and 3 use the next and play/stop strings of the same
            // player.
            case 0: {
                return context.getString(R.string.button_action_nextmusictrack);
            }
            case 1: {
                return context.getString(R.string.button_action_playstopmusic);
            }
            case 2: {
                return context.getString(R.string.button_action_nextmusictrack_spotify);
            }
            case 3: {
                return context.getString(R.string.button_action_playstopmusic_spotify);
            }
            case 4: {
                return context.getString(R.string.button_action_nextmusictrack_googlemusic);
            }
            case 5: {
                return context.getString(R.string.button_action_playstopmusic_googlemusic);
            }
            case 6: {
                return context.getString(R.string.button_action_nextmusictrack_poweramp);
            }
            case 7: {
                return context.getString(R.string.button_action_playstopmusic_poweramp);
            }
            case 8: {
                return context.getString(R.string.button_action_nextmusictrack_android);
            }
            case 9: {
                return context.getString(R.string.button_action_playstopmusic_android);
            }
            case 10: {
                return context.getString(R.string.button_action_nextmusictrack_vk);
            }
            case 11: {
                return context.getString(R.string.button_action_playstopmusic_vk);
            }
            case 12: {
                return context.getString(R.string.button_action_nextmusictrack_katemobile);
            }
            case 13: {
                return context.getString(R.string.button_action_playstopmusic_katemobile);
            }
            case 14: {
                return context.getString(R.string.button_action_nextmusictrack_deezer);
            }
            case 15: {
                return context.getString(R.string.button_action_playstopmusic_deezer);
            }
            case 16: {
                return context.getString(R.string.button_action_nextmusictrack_yandex);
            }
            case 17: {
                return context.getString(R.string.button_action_playstopmusic_yandex);
            }
            case 18: {
                return context.getString(R.string.button_action_nextmusictrack_yandexradio);
            }
            case 19: {
                return context.getString(R.string.button_action_playstopmusic_yandexradio);
            }
            case 20: {
                return context.getString(R.string.button_action_nextmusictrack_amazonmusic);
            }
            case 21: {
                return context.getString(R.string.button_action_playstopmusic_amazonmusic);
            }
            case 22: {
                return context.getString(R.string.button_action_nextmusictrack_phonograph);
            }
            case 23: {
                return context.getString(R.string.button_action_playstopmusic_phonograph);
            }
            case 24: {
                return context.getString(R.string.button_action_nextmusictrack_blackplayer);
            }
            case 25: {
                return context.getString(R.string.button_action_playstopmusic_blackplayer);
            }
            // Some labels are composed at runtime rather than taken from a dedicated resource: the
            // generic next or play/stop string, followed by a fixed player name after " - ".
            case 26: {
                return context.getString(R.string.button_action_nextmusictrack) + " - Fizy";
            }
            case 27: {
                return context.getString(R.string.button_action_playstopmusic) + " - Fizy";
            }
            // Ids 28 to 39 are previous-track labels, mostly following the player order of the
            // pairs above. Further previous-track ids appear later, at 51 and 52.
            case 28: {
                return context.getString(R.string.button_action_previousmusictrack);
            }
            case 29: {
                return context.getString(R.string.button_action_previousmusictrack_spotify);
            }
            case 30: {
                return context.getString(R.string.button_action_previousmusictrack_googlemusic);
            }
            case 31: {
                return context.getString(R.string.button_action_previousmusictrack_poweramp);
            }
            case 32: {
                return context.getString(R.string.button_action_previousmusictrack_android);
            }
            case 33: {
                return context.getString(R.string.button_action_previousmusictrack_vk);
            }
            case 34: {
                return context.getString(R.string.button_action_previousmusictrack_deezer);
            }
            case 35: {
                return context.getString(R.string.button_action_previousmusictrack_yandex);
            }
            case 36: {
                return context.getString(R.string.button_action_previousmusictrack_yandexradio);
            }
            case 37: {
                return context.getString(R.string.button_action_previousmusictrack_amazonmusic);
            }
            case 38: {
                return context.getString(R.string.button_action_previousmusictrack_phonograph);
            }
            case 39: {
                return context.getString(R.string.button_action_previousmusictrack_blackplayer);
            }
            // Ids 40 to 50 are non-music actions such as the tasker hook, the reminder stop, the
            // timer, workouts, cameras and volume.
            case 40: {
                return context.getString(R.string.button_action_tasker);
            }
            case 41: {
                return context.getString(R.string.button_action_stopnotifreminder);
            }
            case 42: {
                return context.getString(R.string.timer);
            }
            case 43: {
                return context.getString(R.string.button_action_startstopworkout);
            }
            // Composite label: the find-phone text, " - ", then main_screen_app_repeat lowercased
            // with the default locale. Id 102 builds the same shape with repeated_alarm, so the
            // two find-phone variants differ only in the suffix.
            case 44: {
                return context.getString(R.string.button_find_phone) + " - " + context.getString(R.string.main_screen_app_repeat).toLowerCase();
            }
            case 45: {
                return context.getString(R.string.button_action_sendlastnotification);
            }
            case 46: {
                return context.getString(R.string.button_take_photo_rear_camera);
            }
            case 47: {
                return context.getString(R.string.button_volume_raise);
            }
            case 48: {
                return context.getString(R.string.button_volume_lower);
            }
            case 49: {
                return context.getString(R.string.button_volume_mutetoggle);
            }
            case 50: {
                return context.getString(R.string.button_notify_last_heart_value);
            }
            case 51: {
                return context.getString(R.string.button_action_previousmusictrack) + " - Fizy";
            }
            case 52: {
                return context.getString(R.string.button_action_previousmusictrack_katemobile);
            }
            // Ids 53 to 58 are player triples in previous, play/stop, next order, each built from
            // the generic string plus a " - " suffix.
            case 53: {
                return context.getString(R.string.button_action_previousmusictrack) + " - PlayerPro";
            }
            case 54: {
                return context.getString(R.string.button_action_playstopmusic) + " - PlayerPro";
            }
            case 55: {
                return context.getString(R.string.button_action_nextmusictrack) + " - PlayerPro";
            }
            case 56: {
                return context.getString(R.string.button_action_previousmusictrack) + " - Apple Music";
            }
            case 57: {
                return context.getString(R.string.button_action_playstopmusic) + " - Apple Music";
            }
            case 58: {
                return context.getString(R.string.button_action_nextmusictrack) + " - Apple Music";
            }
            case 59: {
                return context.getString(R.string.button_workout_toggle_pause);
            }
            // Id 60 is the "nothing" choice and is the final entry of the default list.
            case 60: {
                return context.getString(R.string.button_nothing);
            }
            case 61: {
                return context.getString(R.string.button_toggle_heart_assistance);
            }
            case 62: {
                return context.getString(R.string.button_take_photo_frontal_camera);
            }
            // From 63 the triple layout (previous, play/stop, next) repeats up to 94. The
            // exceptions are 66, which has only a play/stop label, and 91, which breaks the run
            // with the voice-assistance string.
            case 63: {
                return context.getString(R.string.button_action_previousmusictrack) + " - Youtube";
            }
            case 64: {
                return context.getString(R.string.button_action_playstopmusic) + " - Youtube";
            }
            case 65: {
                return context.getString(R.string.button_action_nextmusictrack) + " - Youtube";
            }
            case 66: {
                return context.getString(R.string.button_action_playstopmusic) + " - CloudPlayer";
            }
            case 67: {
                return context.getString(R.string.button_action_previousmusictrack) + " - Pi Music Player";
            }
            case 68: {
                return context.getString(R.string.button_action_playstopmusic) + " - Pi Music Player";
            }
            case 69: {
                return context.getString(R.string.button_action_nextmusictrack) + " - Pi Music Player";
            }
            case 70: {
                return context.getString(R.string.button_action_previousmusictrack) + " - SoundCloud";
            }
            case 71: {
                return context.getString(R.string.button_action_playstopmusic) + " - SoundCloud";
            }
            case 72: {
                return context.getString(R.string.button_action_nextmusictrack) + " - SoundCloud";
            }
            case 73: {
                return context.getString(R.string.button_action_previousmusictrack) + " - @Voice";
            }
            case 74: {
                return context.getString(R.string.button_action_playstopmusic) + " - @Voice";
            }
            case 75: {
                return context.getString(R.string.button_action_nextmusictrack) + " - @Voice";
            }
            case 76: {
                return context.getString(R.string.button_action_previousmusictrack) + " - VLC";
            }
            case 77: {
                return context.getString(R.string.button_action_playstopmusic) + " - VLC";
            }
            case 78: {
                return context.getString(R.string.button_action_nextmusictrack) + " - VLC";
            }
            case 79: {
                return context.getString(R.string.button_action_previousmusictrack) + " - YMusic";
            }
            case 80: {
                return context.getString(R.string.button_action_playstopmusic) + " - YMusic";
            }
            case 81: {
                return context.getString(R.string.button_action_nextmusictrack) + " - YMusic";
            }
            case 82: {
                return context.getString(R.string.button_action_previousmusictrack) + " - MusicAll";
            }
            case 83: {
                return context.getString(R.string.button_action_playstopmusic) + " - MusicAll";
            }
            case 84: {
                return context.getString(R.string.button_action_nextmusictrack) + " - MusicAll";
            }
            case 85: {
                return context.getString(R.string.button_action_previousmusictrack) + " - YMusic";
            }
            case 86: {
                return context.getString(R.string.button_action_playstopmusic) + " - YMusic";
            }
            case 87: {
                return context.getString(R.string.button_action_nextmusictrack) + " - YMusic";
            }
            case 88: {
                return context.getString(R.string.button_action_previousmusictrack) + " - doubleTwist";
            }
            case 89: {
                return context.getString(R.string.button_action_playstopmusic) + " - doubleTwist";
            }
            case 90: {
                return context.getString(R.string.button_action_nextmusictrack) + " - doubleTwist";
            }
            case 91: {
                return context.getString(R.string.start_voice_assistance);
            }
            case 92: {
                return context.getString(R.string.button_action_previousmusictrack) + " - Youtube Music";
            }
            case 93: {
                return context.getString(R.string.button_action_playstopmusic) + " - Youtube Music";
            }
            case 94: {
                return context.getString(R.string.button_action_nextmusictrack) + " - Youtube Music";
            }
            case 95: {
                return context.getString(R.string.notification_phone_remove);
            }
            case 96: {
                return context.getString(R.string.toggle_powernap);
            }
            case 97: {
                return context.getString(R.string.toggle_on_powernap);
            }
            case 98: {
                return context.getString(R.string.weather_update);
            }
            case 99: {
                return context.getString(R.string.toggle_phone_flash);
            }
            case 100: {
                return context.getString(R.string.button_toggle_silent_phone);
            }
            case 101: {
                return context.getString(R.string.ifttt_webhook);
            }
            case 102: {
                return context.getString(R.string.button_find_phone) + " - " + context.getString(R.string.repeated_alarm).toLowerCase();
            }
            case 103: {
                return context.getString(R.string.sleep_notification_title);
            }
            case 104: {
                return context.getString(R.string.button_action_phone_mic);
            }
            case 105: {
                return context.getString(R.string.button_action_band_notif_clear_all);
            }
            case 106: {
                return context.getString(R.string.button_action_start_ext_app);
            }
            case 107: {
                return context.getString(R.string.button_action_make_call);
            }
            case 108: {
                return context.getString(R.string.button_action_nextmusicseek);
            }
            case 109: {
                return context.getString(R.string.button_action_previousmusicseek);
            }
            // Ids 110 to 112 join the generic previous, play/stop and next strings to
            // button_music_simulate_phone with a single space, not " - ".
            case 110: {
                return context.getString(R.string.button_action_previousmusictrack) + " " + context.getString(R.string.button_music_simulate_phone);
            }
            case 111: {
                return context.getString(R.string.button_action_playstopmusic) + " " + context.getString(R.string.button_music_simulate_phone);
            }
            case 112: {
                return context.getString(R.string.button_action_nextmusictrack) + " " + context.getString(R.string.button_music_simulate_phone);
            }
            case 113: {
                return context.getString(R.string.button_action_record_audio);
            }
            case 114: {
                return context.getString(R.string.alexa);
            }
            case 115: {
                return context.getString(R.string.alexa_list);
            }
            case 116: {
                return context.getString(R.string.quick_note_resend);
            }
            case 117: {
                return context.getString(R.string.button_action_http_request);
            }
            case 118: {
                return context.getString(R.string.alexa_widget_app);
            }
            case 119: {
                return context.getString(R.string.button_toggle_silent_notify);
            }
            // 125 is the highest id with a label; a new action needs a case here, or it shows as
            // an empty title.
            case 120: {
                return context.getString(R.string.phone_battery);
            }
            case 121: {
                return context.getString(R.string.button_action_send_message);
            }
            case 122: {
                return context.getString(R.string.button_action_send_sos_message);
            }
            case 123: {
                return context.getString(R.string.button_action_qrcode);
            }
            case 124: {
                return context.getString(R.string.button_action_google_routine);
            }
            case 125: {
                return context.getString(R.string.shower_mode);
            }
        }
        // Reached for any id without a case, including negatives, so an unknown id yields an empty
        // string rather than an exception.
        return "";
    }

    /**
     * Two ButtonActions are equal when their ids match, which lets contains or indexOf on the
     * default list find an entry using a new instance with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ButtonAction) {
            return ((ButtonAction) obj).actionId == actionId;
        }
        // For any other type this falls back to identity, so a ButtonAction never equals a
        // different ActionItem implementation, even one with the same type.
        return super.equals(obj);
    }

    /**
     * Returning the id keeps hashCode consistent with equals: equal ids give equal hashes.
     */
    @Override
    public int hashCode() {
        return actionId;
    }
}
