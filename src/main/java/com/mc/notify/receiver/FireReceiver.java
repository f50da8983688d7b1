package com.mc.notify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.widget.SwitchModeWidget;

import app.codec2.AppConstants;

import app.tables8.ByteTables;

import app.tables14.LicenseChecker;

import tasker.TaskerBundles;

import app.util2.AppUtils;

/**
 * Handles Locale/Tasker plug-in fire broadcasts. Each one either switches the mute mode or is
 * forwarded as a Tasker Application notification.
 */
public final class FireReceiver extends BroadcastReceiver {

    public static final String TAG = FireReceiver.class.getSimpleName();

    /**
     * The toast shows only when sync is pending, a pairing code is set and the supplied password
     * is empty.
     */
    public static void showPasswordMissingWarning(Context context, String userPassword) {
        UserPreferences preferences = UserPreferences.getInstance(context);

        if (preferences.isSyncPending() && !TextUtils.isEmpty(preferences.getPairingCode()) &&
                TextUtils.isEmpty(userPassword)) {
            Toast.makeText(context, context.getString(R.string.password_missing), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The toast shows only while sync is not pending, the same flag onReceive requires before it
     * acts.
     */
    public static void showTaskerDisabledWarning(Context context) {
        if (!UserPreferences.getInstance(context).isSyncPending()) {
            Toast.makeText(context, context.getString(R.string.tasker_disabled_warning), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The caller's intent is changed in place and is sent only when the table check matches.
     */
    public static void forwardIntentIfEnabled(Context context, Intent intent) {
        final ByteTables sidewaysSequence = new ByteTables();
        if (sidewaysSequence.getValue(context) != ByteTables.byteTable7[44])
            return;

        intent.removeExtra(AppConstants.EXTRA_INTERNAL);
        UserPreferences.getInstance(context);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action is ignored.
        if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
            return;
        }
        UserPreferences preferences = UserPreferences.getInstance(context);

        final LicenseChecker counterSequence = new LicenseChecker();
        if (counterSequence.loadCount(context) != LicenseChecker.byteBlock128[28]) {
            return;
        }

        if (!preferences.isSyncPending()) {
            return;
        }

        // Both the intent and its bundle are sanitized before any extra is read or validated.
        TaskerBundles.scrub(intent);
        Bundle parameters = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        TaskerBundles.scrub(parameters);

        if (!TaskerBundles.isValidBundle(parameters)) {
            return;
        }

        // When a password is configured, the Tasker action must supply the same one
        if (!TextUtils.isEmpty(preferences.getPairingCode())) {
            String taskerPassword = parameters.getString("password");
            // The stored code is the receiver of equals, so a missing "password" entry (null)
            // fails the match rather than throwing.
            if (!preferences.getPairingCode().equals(taskerPassword)) {
                return;
            }
        }

        // A mode switch ends here, so none of the notification extras below are read.
        if (parameters.containsKey("com.mc.notify.extra.SWITCH_MODE")) {
            preferences.setMuteMode(parameters.getInt("com.mc.notify.extra.SWITCH_MODE"));
            try {
                preferences.savePreferences(context);
            }
            catch (Exception ex) {
                Log.e(TAG, "Saving mute mode failed", ex);
            }

            // The notify action and widget refresh follow the save attempt, even when that save
            // threw.
            AppUtils.sendAction(context, "6ac89796-deec-4c45-8cce-0bdbc55e86fe");
            Intent widgetIntent = AppUtils.newPackageIntent(context, SwitchModeWidget.class);
            widgetIntent.setAction(AppConstants.getUpdateAction());
            AppUtils.sendAppBroadcast(context, widgetIntent);
            return;
        }
        // Missing keys read as false, 0 or null, which are the Bundle getter defaults.
        boolean taskerPhoneVibration = parameters.getBoolean("com.mc.notify.extra.PHONE_VIBRATION");
        int[] taskerPhoneVibrationPattern = CustomVibration.parsePattern(parameters.getString("com.mc.notify.extra.PHONE_VIBRATION_PATTERN"));
        int taskerIconRepeat = parameters.getInt("com.mc.notify.extra.ICON_REPEAT");
        String taskerDisplayText = parameters.getString("com.mc.notify.extra.DISPLAY_TEXT");
        String taskerDisplayTitle = parameters.getString("com.mc.notify.extra.DISPLAY_TITLE");

        Application app = new Application("net.dinglisch.android.taskerm");
        app.setLabel("Tasker");
        // These values are fixed: no snooze, zero pending, repeating vibration and ignored sound.
        // Only vibration, text, title and repeat count come from the bundle.
        app.setSnoozeMinutes(0, true);
        app.setPendingCount(0);
        app.setUseCustomVibration(taskerPhoneVibration);
        app.setVibrationPattern(taskerPhoneVibrationPattern);
        app.setVibrateRepeat(true);
        app.setPackageLabel(taskerDisplayText);
        app.setIgnoreNotificationSound(true);
        app.setAppLabel(taskerDisplayTitle);
        app.setRepeatCount(taskerIconRepeat);

        Intent appIntent = AppUtils.newActionIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        appIntent.putExtra("app", (Parcelable) app);
        AppUtils.sendAppBroadcast(context, appIntent);
    }
}
