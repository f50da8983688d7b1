package com.mc.notify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.mc.notify.ApplicationMC;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.Timer;
import com.mc.notify.model.UserPreferences;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

/**
 * Applies in-app partial preference updates selected by the "type" extra, then saves unless
 * skipSave is set.
 */
public class GlobalMainReceiver extends BroadcastReceiver {
    public static final String TAG = GlobalMainReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isForeignIntent(intent))
            return;

        if (intent.getAction() == null)
            return;
        if (!intent.getAction().equals("com.mc.miband.global2SavePreferencesPartial"))
            return;
        String messageType = intent.getStringExtra("type");
        // A missing type becomes empty so the equals checks need no null guard and match no
        // branch. The save and after-action still run.
        if (messageType == null)
            messageType = "";

        // After a restart the broadcast is dropped entirely, with no save and no after-action.
        if (ApplicationMC.wasRestarted) {
            AppUtils.logInfo(context, TAG, "com.mc.miband.global2SavePreferencesPartial - ignoreSaveGlobal");
            return;
        }

        UserPreferences userPreferences = UserPreferences.getInstance(context);
        if (userPreferences == null)
            return;
        boolean skipSave = intent.getBooleanExtra("skipSave", false);

        if (messageType.equals("40f4391f-1ad5-43e5-95e1-73dab50462ca")) {
            userPreferences.setWakeUpActiveState(intent.getBooleanExtra("wakeUpEnabled", false));
        }
        else if (messageType.equals("ac297f5f-7359-43e3-8205-a31e789edccf")) {
            String reminderId = intent.getStringExtra("reminderId");
            Reminder reminderData = intent.getParcelableExtra("reminder");
            if (reminderData == null)
                return;
            Reminder reminder = UserPreferences.getInstance(context).getReminders().get(reminderId);
            // An unknown reminder id or a missing reminder extra ends processing without saving.
            if (reminder == null)
                return;

            // Copy the received reminder's state into the stored one through a parcel
            Parcel parcel = Parcel.obtain();
            reminderData.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);

            reminder.readFromParcel(parcel);
            parcel.recycle();
        }
        else if (messageType.equals("772c4923-1234-48a3-8d59-0330163da0ec")) {
            // A missing timerID reads as 0 and a missing "disabled" reads as true.
            int timerId = intent.getIntExtra("timerID", 0);
            Timer timer = Timer.getTimer(context, timerId);
            timer.setExpiryTime(intent.getLongExtra("nextTime", 0));
            timer.setDisabled(intent.getBooleanExtra("disabled", true));
        }
        else if (messageType.equals("6cd0b0a0-a6bb-40eb-9a30-a413682be14c")) {
            userPreferences.setMuteMode(intent.getIntExtra("mode", 0));

            AppUtils.sendAction(context, "6ac89796-deec-4c45-8cce-0bdbc55e86fe");
        }
        else if (messageType.equals("136ec910-99f1-476f-b30f-faf588e490f4")) {
            intent.getBooleanExtra("mode", false);
        }
        else if (messageType.equals("fd21ad11-63b6-4519-914b-440eb7c2440e")) {
            String displayText = intent.getStringExtra("internal1");
            if (displayText != null) {
                userPreferences.setDisplayText(displayText);
            }
        }
        else if (messageType.equals("0b01eb50-5c35-4661-af00-76d5b6ad7ed8")) {
            byte[] masterBytes = intent.getByteArrayExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
            Parcelable[] updatedProfiles = intent.getParcelableArrayExtra("83d98d51-ecc2-443b-8371-6304bdbf5065");

            if (updatedProfiles == null || masterBytes == null)
                return;

            final List<UserPreferences> profiles = new ArrayList<UserPreferences>();
            for (Parcelable parcelable : updatedProfiles) {
                profiles.add((UserPreferences) parcelable);
            }
            // The local variable is replaced, so the save below persists this loaded object with
            // the received profiles, not the getInstance one.
            userPreferences = UserPreferences.loadPreferences(context, new ByteArrayInputStream(masterBytes));

            // The profile list is fully replaced. An element that is not a UserPreferences throws
            // ClassCastException in the loop above.
            userPreferences.getProfiles(true).clear();
            userPreferences.getProfiles(true).addAll(profiles);
        }

        if (!skipSave) {
            userPreferences.savePreferences(context);
        }

        // The follow-up action is sent after any save, including when skipSave is true.
        String afterAction = intent.getStringExtra("8e73ec14-53b0-48ad-8243-5a672a51d269");
        if (afterAction != null) {
            AppUtils.sendAction(context, afterAction);
        }
    }
}
