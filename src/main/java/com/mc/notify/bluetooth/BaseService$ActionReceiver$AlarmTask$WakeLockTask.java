package com.mc.notify.bluetooth;

import android.content.Context;
import android.os.PowerManager;

import com.mc.notify.model.UserPreferences;

import java.util.Date;

	/**
	 * Runs the wake-up vibration loop on the executor thread that AlarmTask submits, holding a
	 * partial wake lock so the CPU stays awake meanwhile.
	 */
	public class BaseService$ActionReceiver$AlarmTask$WakeLockTask implements Runnable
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
			BaseService.setLastCancelTime(alarmTask.receiver.service, new Date().getTime());

			// keep applying the pattern for at least 6 s, then until cancelled, interrupted or 4 min have passed
			while (new Date().getTime() - BaseService.getLastCancelTime(alarmTask.receiver.service) < 6000L ||
					!BaseService.getPendingTask(alarmTask.receiver.service).isCancelled() &&
					!Thread.currentThread().isInterrupted() &&
					(new Date().getTime() - BaseService.getLastCancelTime(alarmTask.receiver.service)) < 240000L)
			{
				BaseService.invokeApplyPattern(alarmTask.receiver.service, vpt);
			}

			// Clearing it tells the next AlarmTask there is no running loop to cancel.
			BaseService.setPendingTask(alarmTask.receiver.service, null);

			if (BaseService.getReminderManager(alarmTask.receiver.service) != null)
				BaseService.getReminderManager(alarmTask.receiver.service).wakeUpStartTime = 0L;
			
			// The 20 s timeout may already have released the lock.
			if (pwl.isHeld())
				pwl.release();
		}
		
		public BaseService$ActionReceiver$AlarmTask$WakeLockTask(BaseService$ActionReceiver$AlarmTask _at) { alarmTask = _at; }
		public final BaseService$ActionReceiver$AlarmTask alarmTask;
	}
