package com.mc.notify.bluetooth;

import com.mc.notify.ApplicationMC;

import app.util2.AppUtils;

	/**
	 * Cancels all alarms, ignoring any failure, then leaves foreground on the main thread.
	 */
	public class BaseService$ActionReceiver$StopServiceTask implements Runnable
	{
		@Override
		public void run()
		{
			ApplicationMC.initialized = true;

			try
			{
				BaseService.invokeCancelAllAlarms(receiver.service);
			}
			catch (Exception e) { }

			// Foreground and stop calls go through the main thread.
			AppUtils.runOnMainThread(receiver.service.getApplicationContext(), new BaseService$ActionReceiver$StopServiceTask$StopForegroundTask(this));
		}

		public BaseService$ActionReceiver$StopServiceTask(BaseService$ActionReceiver _r)
		{
			receiver = _r;
		}
		
		public final BaseService$ActionReceiver receiver;
	}
