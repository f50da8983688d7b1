package com.mc.notify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts but takes no action on any of them.
 */
public class MusicReceiver extends BroadcastReceiver {

    public static final String TAG = MusicReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
