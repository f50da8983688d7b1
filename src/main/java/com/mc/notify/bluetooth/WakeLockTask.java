package com.mc.notify.bluetooth;

import android.content.Context;
import android.os.PowerManager;

import com.mc.notify.model.UserPreferences;

import java.util.Date;

	/**
	 * Runs the wake-up vibration loop on the executor thread that AlarmTask submits, holding a
	 * partial wake lock so the CPU stays awake meanwhile.
	 */
	public class WakeLockTask implements Runnable
	{
		@Override
		public void run()
		{
			PowerManager pm 			= (PowerManager)alarmTask.receiver.service.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock pwl 	= pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Notify:WakeUp");

			// Not reference-counted, so one release frees it; the 20000 ms timeout frees it even
			// if the loop runs longer.
			pwl.setReferenceCounted(false);
			pwl.acquire(20000L);

			int[] vpt = BaseService.parseIntList(UserPreferences.getInstance(alarmTask.receiver.service.getApplicationContext()).getVibrationPattern(), UserPreferences.getInstance(alarmTask.receiver.service.getApplicationContext()).isAutoStart());

			// Both the 6 s minimum and the 4 min limit below are measured from this stamp.
			alarmTask.receiver.service.lastCancelTime = new Date().getTime();

			// keep applying the pattern for at least 6 s, then until cancelled, interrupted or 4 min have passed
			while (new Date().getTime() - alarmTask.receiver.service.lastCancelTime < 6000L ||
					!alarmTask.receiver.service.pendingTask.isCancelled() &&
					!Thread.currentThread().isInterrupted() &&
					(new Date().getTime() - alarmTask.receiver.service.lastCancelTime) < 240000L)
			{
				alarmTask.receiver.service.patternValue(vpt);
			}

			// Clearing it tells the next AlarmTask there is no running loop to cancel.
			alarmTask.receiver.service.pendingTask = null;

			if (alarmTask.receiver.service.bandConnection != null)
				alarmTask.receiver.service.bandConnection.wakeUpStartTime = 0L;
			
			// The 20 s timeout may already have released the lock.
			if (pwl.isHeld())
				pwl.release();
		}
		
		public WakeLockTask(AlarmTask _at) { alarmTask = _at; }
		public final AlarmTask alarmTask;
	}
