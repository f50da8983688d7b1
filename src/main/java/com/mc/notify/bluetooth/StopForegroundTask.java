package com.mc.notify.bluetooth;

import android.app.NotificationManager;
import android.content.Context;

import com.mc.notify.model.UserPreferences;

	/**
	 * Runs on the main thread: when enabled, only leaves foreground, removing its notification;
	 * otherwise stops the service.
	 */
	public class StopForegroundTask implements Runnable
	{
		@Override
		public void run()
		{
			UserPreferences pref = UserPreferences.getInstance(stopServiceTask.receiver.service.getApplicationContext());
			if ((pref != null) && (pref.isEnabled()))
				stopServiceTask.receiver.service.stopForeground(true);
			else
				stopServiceTask.receiver.service.stopSelf();

			NotificationManager notificationManager = (NotificationManager)stopServiceTask.receiver.service.getSystemService(Context.NOTIFICATION_SERVICE);

			if (notificationManager != null)
			{
				// Notification 15 is cancelled in either case.
				notificationManager.cancel(15);
			}
		}

		public StopForegroundTask(StopServiceTask _sst)
		{
			stopServiceTask = _sst;
		}

		public final StopServiceTask stopServiceTask;
	}
