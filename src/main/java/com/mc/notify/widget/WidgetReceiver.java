/*
 * Broadcast receiver that redraws every SwitchModeWidget when it gets either the AppConstants
 * update action or the action string SwitchModeWidget sends after a mode change, provided a
 * DataTables identifier check passes.
 */
package com.mc.notify.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.codec2.AppConstants;

import tables.DataTables;

/**
 * App widget real-time update receiver.
 */

public class WidgetReceiver extends BroadcastReceiver {

    /**
     * Matches the same two actions that onReceive tests.
     */
    public static boolean isWidgetAction(String action) {
        return AppConstants.getUpdateAction().equals(action)
                || "6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action==null){
            return;
        }
        // Any other identifier drops the broadcast without a redraw.
        if(DataTables.getInstance().getIdentifier(context)!=DataTables.dataTable6[123]){
            return;
        }
        if ("6ac89796-deec-4c45-8cce-0bdbc55e86fe".equals(action)) {
            // The application context is passed because refreshWidgets keeps using it on a
            // background thread after this receiver returns.
            SwitchModeWidget.refreshWidgets(context.getApplicationContext());
        }
        if (AppConstants.getUpdateAction().equals(action)) {
            SwitchModeWidget.refreshWidgets(context.getApplicationContext());
        }
    }

}
