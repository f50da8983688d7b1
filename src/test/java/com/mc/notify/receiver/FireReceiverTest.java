package com.mc.notify.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tasker.TaskerBundles;

@RunWith(RobolectricTestRunner.class)
public class FireReceiverTest {

    @Test
    public void modeSwitchFromTaskerIsRefusedForAFreeUser() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences preferences = new UserPreferences(context, false);
        preferences.setSyncPending(true);
        preferences.savePreferences(context);
        int mode = preferences.getMuteMode();

        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", TaskerBundles.generateBundle(context, null, mode + 1));
        context.sendBroadcast(fire);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(fire).get(0) instanceof FireReceiver);
        assertEquals(mode, UserPreferences.getInstance(context).getMuteMode());
    }
}
