package com.mc.notify.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mc.notify.bluetooth.BaseService;

import app.codec2.AppConstants;

import app.crypto.StatisticsManager;

import app.util2.AppUtils;

public class RemindReceiver extends BroadcastReceiver
{
	public static final String TAG = RemindReceiver.class.getSimpleName();


	/**
	 * Returns true when no ActivityManager is available, so onReceive goes ahead instead of
	 * dropping the event.
	 */
	public final boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null)
            return true;
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service != null && service.service != null && BaseService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(final Context context, final Intent intent1)
	{
		if (AppUtils.isForeignIntent(intent1))
			return;

		// Events are dropped while BaseService is not listed as running.
		if (!isServiceRunning(context)) {
			return;
		}
		// Each broadcast gets its own thread, so onReceive returns at once and two broadcasts may
		// be handled in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing type reads -100, matches no branch and fails the final type >= 0 test,
				// so nothing is sent.
				int type = intent1.getIntExtra("type", -100);
				if (type == 56) {
					Intent notificationIntent = AppUtils.newActionIntent("4148cf14-f03e-4f27-916c-9cd4d404ef50");
					notificationIntent.putExtra("snoozeMode", intent1.getBooleanExtra("snoozeMode", false));
					AppUtils.sendAppBroadcast(context, notificationIntent);
				}
				else if (type == 7) {
					Intent notificationIntent = AppUtils.newActionIntent("377ac2ff-1a6d-4d00-a78e-f3742684f03b");
					notificationIntent.putExtra("name", intent1.getStringExtra("reminder"));
					AppUtils.sendAppBroadcast(context, notificationIntent);
				}
				else if (type == 8) {
					if (!StatisticsManager.getInstance().isActive() && StatisticsManager.getInstance().isFinished()) {
						AppUtils.sendAction(context, AppConstants.getUpdateAction());
					}
				} else if (type == 21) {
					Intent notificationIntent = AppUtils.newActionIntent("d96bf359-490b-4034-8d93-4d27a0913ce3");
					notificationIntent.putExtra("timerID", intent1.getIntExtra("timerID", 0));
					AppUtils.sendAppBroadcast(context, notificationIntent);
				} else if (type == 22) {
					AppUtils.sendAction(context, "ebf80051-bb70-4fab-b4f8-544cd12f22ef");
				} else if (type == 42) {
					Intent notificationIntent = AppUtils.newActionIntent("97a6410c-8769-4915-89dc-728bf7cd50ef");
					notificationIntent.putExtra("reminderID", intent1.getStringExtra("reminderID"));
					notificationIntent.putExtra("autoSet", intent1.getBooleanExtra("autoSet", false));
					AppUtils.sendAppBroadcast(context, notificationIntent);
				} else if (type == 41) {
					Intent notificationIntent = AppUtils.newActionIntent("7d4b8f65-0f13-40c9-a358-4b5022ee24c4");
					notificationIntent.putExtra("reminderID", intent1.getStringExtra("reminderID"));
					AppUtils.sendAppBroadcast(context, notificationIntent);
				} else if (type == 45) {
					// After release the field is cleared, so a repeated type 45 finds null and
					// does nothing.
					if (BaseService.sessionState != null) {
						BaseService.sessionState.releaseCamera();
						BaseService.sessionState = null;
					}
				} else if (type >= 0) {
					AppUtils.sendAction(context, "48719a3b-c475-45d0-b9f0-608369ff9891");
				}
			}
		}).start();
	}

}
