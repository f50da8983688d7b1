package com.mc.notify.bluetooth;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.mc.notify.R;
import com.mc.notify.helper.RingtoneService;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.alarms.WakeUpActivity;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.tables8.ConnectionManager;

import app.util2.AppUtils;

	/**
	 * Fires a wake-up alarm: optional ringtone, band connection, WakeUpActivity, then the
	 * WakeLockTask vibration loop.
	 */
	public class AlarmTask implements Runnable
	{
		@Override
		public void run()
		{
			UserPreferences pref			= UserPreferences.getInstance(receiver.service.getApplicationContext());
			AlarmManager alarmMgr 			= (AlarmManager)receiver.service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			boolean snoozeMode 				= intent.getBooleanExtra("snoozeMode", false);

			// Cancelled first so the scheduled intent does not fire again, even when the checks
			// below return early.
			alarmMgr.cancel(receiver.service.reminderWakeupIntent(snoozeMode));
			
			if ((pref == null) || !pref.isWakeUpActiveAt(snoozeMode))
				return;
			
			if (receiver.service.bandConnection == null)
				return;
			
            if (pref.isWeekdaysOnly())
		    {
				Intent ringtoneIntent = AppUtils.newPackageIntent(receiver.service, RingtoneService.class);

		    	ringtoneIntent.putExtra("ringtone", pref.getSmsFilterValue());
		    	ringtoneIntent.putExtra("showNotification", false);
		    	ringtoneIntent.putExtra("notificationTitle", receiver.service.getString(R.string.wakeup));
		    	receiver.service.startService(ringtoneIntent);
		    }

			// When not connected, request a connection and wait 2 s plus 5 s so the band can
			// connect before vibration starts; an interrupt only shortens a wait.
			if (!ConnectionManager.getInstance().isConnected())
			{
				if (!ConnectionManager.getInstance().isConnected())
				{
					ConnectionManager.getInstance().connect();
					
					try { Thread.sleep(2000L); }
						catch(InterruptedException ex) { }
				}

				try { Thread.sleep(5000L); }
					catch(InterruptedException ex) { }
			}

			// WakeLockTask sets this back to 0 when its loop ends.
			receiver.service.bandConnection.wakeUpStartTime = new Date().getTime();
			
			// cancel(true) interrupts any previous loop so a new one replaces it.
			if (receiver.service.pendingTask != null)
				receiver.service.pendingTask.cancel(true);
			
			WakeUpActivity.launch(receiver.service.getApplicationContext(), pref.getWakeUpTime().getTime());
			// The stored future is what the loop polls for isCancelled.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			receiver.service.pendingTask = executor.submit(new WakeLockTask(this));
			executor.shutdown();
		}
		
		public AlarmTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver 	= _r;
			intent 		= _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
