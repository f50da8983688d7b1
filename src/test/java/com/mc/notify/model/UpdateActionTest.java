package com.mc.notify.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mc.notify.receiver.GlobalMainReceiver;

import app.codec2.AppConstants;
import app.util2.AppUtils;

/**
 * The service's partial preference update, sent with AppConstants' update action, reaches the
 * app's receiver and changes the stored preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActionTest {

    @Test
    public void modeSentWithTheUpdateActionIsApplied() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences prefs = new UserPreferences(context, true);
        UserPreferences.setCurrent(prefs);
        Intent intent = AppUtils.newActionIntent(AppConstants.getUpdateAction());
        intent.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
        intent.putExtra("mode", 3);
        intent.putExtra("skipSave", true);
        // BaseService addresses these updates to the receiver directly
        intent.setClass(context, GlobalMainReceiver.class);
        context.sendBroadcast(intent, AppConstants.RECEIVER_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, UserPreferences.getInstance(context).getMuteMode());
    }
}
