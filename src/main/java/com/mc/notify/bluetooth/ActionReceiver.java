/*
 * Takes in local broadcasts, drops the ones that AppUtils.isForeignIntent flags, and picks a
 * handler by comparing the intent action with a fixed set of strings. Most actions only build a
 * Runnable task, passing this receiver and sometimes the intent, context or one extra. The task is
 * then started on a new thread. A few actions do their work right here on the receiver thread:
 * swapping in the current UserPreferences, removing a reminder, and pulsing the band connection.
 * The vibration-pattern action also cancels the service's pending task and resets the connection's
 * lastRun before its task is created. An action that matches no branch does nothing.
 */
package com.mc.notify.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;

import java.util.ArrayList;

import app.util2.AppUtils;

/**
 * A BroadcastReceiver that listens for local broadcasted "commands" (Actions)<br/>
 * <p>
 * Each command is handed to its task, which runs on a new thread.
 */
public class ActionReceiver extends BroadcastReceiver {

    /**
     * Service that gives this receiver its application context, pendingTask and bandConnection; it
     * is set once in the constructor and never replaced.
     */
    final BaseService service;

    public ActionReceiver(BaseService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The method returns before any dispatch, so a flagged intent neither changes preferences
        // nor starts a thread.
        if (AppUtils.isForeignIntent(intent)) return;


        // Stays null for the branches handled in place and for unknown actions, so the check at
        // the end starts nothing for them.
        Runnable runnable = null;

        if (intent.getAction().equals("96cee6ec-9615-486f-a1c8-d2c2b91a30a9")) {
            try {
                // The stored instance is read first but is only used when the incoming object
                // carries no profile count.
                UserPreferences instance = UserPreferences.getInstance(service.getApplicationContext());
                // The replacement preferences come as a Parcelable extra; when it is absent, the
                // thrown Exception sends control to the catch block.
                UserPreferences userPreferences = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                if (userPreferences != null) {
                    boolean reflection_fallback = true;
                    // A count extra of zero or more selects the compressed path. A missing count
                    // defaults to -1 and keeps the fallback; for example, a count of 2 reads the
                    // keys ending in "_0" and "_1".
                    if (intent.getIntExtra("2c3b692d-7cf0-48a2-b15f-9820d7c9150d", -1) >= 0) {
                        int size = intent.getIntExtra("2c3b692d-7cf0-48a2-b15f-9820d7c9150d", -1);
                        Gson gson = UserPreferences.createGson();
                        ArrayList<UserPreferences> profiles = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            String key = "83269f53-c48a-4b36-af93-4f58e48c1ad5_" + i;
                            byte[] blob = intent.getByteArrayExtra(key);
                            // Each blob is gunzipped to text and parsed with the Gson from
                            // createGson; a missing blob or bad JSON throws, so the catch block
                            // runs and replaceCurrent is never reached.
                            UserPreferences ups = gson.fromJson(AppUtils.gunzipToText(blob), UserPreferences.class);
                            profiles.add(ups);
                        }
                        // The profiles are set only after every blob has parsed, and a count of 0
                        // gives an empty list.
                        userPreferences.setProfiles(profiles);
                        reflection_fallback = false;
                    }
                    // Without a count extra, the profiles are copied from the stored instance
                    // through getProfiles(true).
                    if (reflection_fallback)
                        userPreferences.setProfiles(instance.getProfiles(true));
                } else throw new Exception("invalid userPreferences");
                // Reached only with a non-null object whose profiles have just been set.
                UserPreferences.replaceCurrent(userPreferences);
            } catch (Exception e) {
                // On any failure the error is reported and the preferences are reloaded with
                // loadOrDefault(context) instead of being replaced.
                AppUtils.reportError("BaseService - UPDATE_USERPREFERENCES_SERVICE = null");
                // fallback
                UserPreferences.loadOrDefault(context);
            }
        } else if (intent.getAction().equals("f2fdb19c-3f9b-493e-9d3d-7596cb134017")) {
            runnable = new CheckConnectionTask(this, intent);
        } else if (intent.getAction().equals("25e2dc3e-a50e-422d-bd2b-0006e4e5c992")) {
            runnable = new HandleAppExtraRunnable(this, intent);
        } else if (intent.getAction().equals("7c0b7c66-a145-4610-b988-bc2a1c1879bf")) {
            runnable = new NavDataTask(this, intent);
        } else if (intent.getAction().equals("9054be3e-a621-4d06-ad21-3a2203340c6a")) {
            runnable = new StartManagerRunnable(this);
        } else if (intent.getAction().equals("ef2491ea-f6d6-4f4c-9efa-bdcafe7f6a2a")) {
            runnable = new QuickNoteRunnable(this);
        } else if (intent.getAction().equals("5533acf8-a035-45c2-bd70-ed7546552523")) {
            runnable = new HandleIntentRunnable(this, intent);
        } else if (intent.getAction().equals("48719a3b-c475-45d0-b9f0-608369ff9891")) {
            runnable = new ReloadServiceRunnable(this);
        } else if (intent.getAction().equals("c8de6438-206e-4dc7-83ba-e402c7a1d2b4")) {
            // The pending task is cancelled with interruption and lastRun is set to 0L before the
            // new ApplyVibrationPatternRunnable is queued. Either step is skipped when its object is null.
            String type = intent.getStringExtra("pattern");
            if (service.pendingTask != null) {
                service.pendingTask.cancel(true);
            }
            if (service.bandConnection != null) {
                service.bandConnection.lastRun = 0L;
            }
            // The "pattern" extra is passed as it is, so it may be null when the sender left it
            // out.
            runnable = new ApplyVibrationPatternRunnable(this, type);
        } else if (intent.getAction().equals("10661422-608e-4bfb-834b-d81444406c6c")) {
            runnable = new EnableFeatureRunnable(this);
        } else if (intent.getAction().equals("4148cf14-f03e-4f27-916c-9cd4d404ef50")) {
            runnable = new AlarmTask(this, intent);
        } else if (intent.getAction().equals("42ab80f8-ab82-48eb-b584-4db2f4f6a3a3")) {
            runnable = new StartTask(this);
        } else if (intent.getAction().equals("377ac2ff-1a6d-4d00-a78e-f3742684f03b")) {
            // The string read from the "name" extra is what ActionTask receives.
            String number = intent.getStringExtra("name");
            runnable = new ActionTask(this, number);
        } else if (intent.getAction().equals("88dbb40c-51c7-4ea6-8b3a-90fa37d2e97a")) {
            String sessionUUID = intent.getStringExtra("reminderID");
            boolean removed = intent.getBooleanExtra("removed", false);
            boolean userPresence = intent.getBooleanExtra("userPresence", false);
            // With "removed" set, the reminder keyed by the reminderID extra is looked up in
            // getReminders() and removed from the stored preferences on this thread.
            if (removed) {
                int id = intent.getIntExtra("reminderNativeID", -1);
                int idAlt = intent.getIntExtra("reminderNativeIDAlt", 0);
                UserPreferences prefs = UserPreferences.getInstance(service.getApplicationContext());
                Reminder reminder = (Reminder) prefs.getReminders().get(sessionUUID);
                prefs.removeReminder(reminder);
            }
            // FlagTask is created only when a reminderID is present; the removal above does not
            // depend on this check.
            if (sessionUUID != null)
                runnable = new FlagTask(this, sessionUUID, userPresence);
        } else if (intent.getAction().equals("d96bf359-490b-4034-8d93-4d27a0913ce3")) {
            runnable = new TimerDisableTask(this, intent);
        } else if (intent.getAction().equals("4b24bdbb-d70f-45c0-8425-6b90cdd1816f")) {
            runnable = new ShutdownTask(this, context);
        } else if (intent.getAction().equals(AppConstants.getThreadRunPro())) {
            runnable = new ResetProCheckTask(this);
        } else if (intent.getAction().equals(AppConstants.THREAD_RUN_SETTINGS)) {
            runnable = new ShowSettingsTask(this);
        } else if (intent.getAction().equals("825bec5e-453d-449d-920c-f93f26e81d44")
                || intent.getAction().equals("7920dfc5-f412-43aa-a0cb-8514c9b2693a")) {
            runnable = new CountDownTask(this);
        } else if (intent.getAction().equals("b510b092-10fd-424c-828c-7d2dfebed3d6")) {
            runnable = new TestNotificationTask(this, intent);
        } else if (intent.getAction().equals("b4524645-cbeb-443b-baf7-77e2aa17bf02")) {
            runnable = new ShowNotificationTask(this, intent);
        } else if (intent.getAction().equals("2666bb07-d535-4500-b528-700ffb0eab36")) {
            runnable = new SaveTimerTask(this, intent);
        } else if (intent.getAction().equals("0941dae2-4232-43e2-892f-98c94124cf8e")) {
            runnable = new RemoveTimerTask(this, intent);
        } else if (intent.getAction().equals("a0014b55-271c-4227-95f1-2930d4c0641d")) {
            runnable = new PulseTask(this, intent);
        } else if (intent.getAction().equals("3274c811-0477-444d-be23-e8e7dae06ec4")) {
            runnable = new StopServiceRunnable(this);
        } else if (intent.getAction().equals("ebf80051-bb70-4fab-b4f8-544cd12f22ef")) {
            runnable = new UserPresenceRunnable(this, intent);
        } else if (intent.getAction().equals("c7861a51-819e-4c92-8d1b-ca2d96575f2a")) {
            runnable = new BackupRestoreRunnable(this);
        } else if (intent.getAction().equals("da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4")) {
            runnable = new ResetServiceRunnable(this);
        } else if (intent.getAction().equals("44bab626-d864-4f39-982f-c458fcd3a854")) {
            runnable = new ShowMessageRunnable(this, intent);
        } else if (intent.getAction().equals("a13743ed-3bed-4dc0-b8b1-6eba038f4606")) {
            runnable = new CheckAndStartRunnable(this);
        } else if (intent.getAction().equals("8d055475-0959-4f27-9b1d-3539a2313c63")) {
            runnable = new ToggleActionRunnable(this);
        } else if (intent.getAction().equals("5e99213c-085d-4359-bc2a-9337d6820748")) {
            runnable = new ServiceStartRunnable(this);
        } else if (intent.getAction().equals("2cf7aa6a-3c3b-4107-b27b-b5ac77f4f4b7")) {
            runnable = new RegisterCallbackRunnable(this);
        } else if (intent.getAction().equals("46166f65-e183-4aae-9228-95d93da98722")) {
            runnable = new StatusBroadcastRunnable(this);
        } else if (intent.getAction().equals("48e84641-8e20-4bee-a194-6255eb242897")) {
            // The pulse runs inline with arguments 0 and 300 and no task is queued; nothing
            // happens when there is no band connection.
            if (service.bandConnection != null)
                service.bandConnection.pulse(0, 300);
        } else if (intent.getAction().equals("2eba594a-4628-4fea-961a-21afcea79e3a")) {
            runnable = new MessageTask(this, intent);
        } else if (intent.getAction().equals("57914e43-3b97-4cca-a402-30dd1bd459dd")) {
            runnable = new EventTask(this, intent);
        } else if (intent.getAction().equals("178f2106-1ffa-11e9-ab14-d663bd873d93")) {
            runnable = new ResetStateTask(this);
        } else if (intent.getAction().equals("e2cadd4c-959a-4a1b-914c-2a69aeb1bda7")) {
            runnable = new VibrateTask(this, intent);
        } else if (intent.getAction().equals("3d73c383-023a-448b-a451-30a04647fa2c")) {
            runnable = new StopTask(this);
        } else if (intent.getAction().equals("f5c6afcd-ad13-4376-9161-b4c242040859")) {
            runnable = new SendDeviceTask(this);
        } else if (intent.getAction().equals("ad5622d5-3262-4327-84ec-1fc4a9ecfba0")) {
            runnable = new ConnectDeviceTask(this, intent);
        } else if (intent.getAction().equals("ce35fc4d-b361-4c67-8e0a-0f0957414070")) {
            runnable = new DelayedEventTask(this, intent);
        } else if (intent.getAction().equals("97a6410c-8769-4915-89dc-728bf7cd50ef")) {
            runnable = new ReminderTask(this, intent);
        } else if (intent.getAction().equals("7d4b8f65-0f13-40c9-a358-4b5022ee24c4")) {
            runnable = new ReminderCancelTask(this, intent);
        } else if (intent.getAction().equals("a8405c7c-e049-416c-89ae-51c1982b50aa")) {
            runnable = new WakeupBroadcastTask(this, context, intent);
        } else if (intent.getAction().equals("5aa6b1fa-7604-4ec8-ba36-a54fbd842290")) {
            runnable = new StopServiceTask(this);
        } else if (intent.getAction().equals("429bd5f8-16c0-42a0-bbd9-d049bcd83e58")) {
            runnable = new ResetCountersTask(this);
        } else if (intent.getAction().equals("17346cb6-3627-4b28-8a14-0ffbfa1a01e1")) {
            runnable = new ProcessCommandRunnable(this, intent);
        }

        // Each task is wrapped in a RunAndRefreshRunnable together with this receiver and started
        // on its own Thread, so onReceive returns at once and tasks from successive broadcasts can
        // overlap.
        if (runnable != null)
            new Thread(new RunAndRefreshRunnable(this, runnable)).start();
    }

}
