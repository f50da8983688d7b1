package com.mc.notify.bluetooth;

import android.content.Intent;

import app.util2.AppUtils;

/**
 * Broadcasts the band connection status: a fixed action intent carries a connected flag from
 * isConnected and the value from getStatus. It is sent through AppUtils with the application
 * context, and both values are read when run executes.
 */
public class StatusBroadcastRunnable implements Runnable {
    public final ActionReceiver receiver;
    public StatusBroadcastRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Intent intent = AppUtils.newActionIntent("f35750d9-99fa-4dc5-8298-15784aebb6b4");
        // Both branches set the connected extra, so receivers always find it.
        if (!receiver.service.bandConnection.isConnected())
            intent.putExtra("connected", false);
        else {
            intent.putExtra("connected", true);
        }
        intent.putExtra("status", receiver.service.bandConnection.getStatus());
        AppUtils.sendAppBroadcast(receiver.service.getApplicationContext(), intent);
    }
}
