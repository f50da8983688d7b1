package com.mc.notify.bluetooth;

import com.mc.notify.ApplicationMC;

import app.util2.AppUtils;

	/**
	 * Cancels all alarms, ignoring any failure, then leaves foreground on the main thread.
	 */
	public class StopServiceTask implements Runnable
	{
		@Override
		public void run()
		{
			ApplicationMC.initialized = true;

			try
			{
				receiver.service.cancelAllAlarms();
			}
			catch (Exception e) { }

			// Foreground and stop calls go through the main thread.
			AppUtils.runOnMainThread(receiver.service.getApplicationContext(), new StopForegroundTask(this));
		}

		public StopServiceTask(ActionReceiver _r)
		{
			receiver = _r;
		}
		
		public final ActionReceiver receiver;
	}
