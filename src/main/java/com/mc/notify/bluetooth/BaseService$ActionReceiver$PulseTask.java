package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Pulses through the reminder manager, defaulting to 200 ms delay and 400 ms duration when
	 * extras are absent.
	 */
	public class BaseService$ActionReceiver$PulseTask implements Runnable
	{
		@Override
		public void run()
		{
			int delayInMs 	= intent.getIntExtra("initialDelay", 200);
			int durationMs 	= intent.getIntExtra("duration", 400);

			BaseService.getReminderManager(receiver.service).pulse(delayInMs, durationMs);
		}
		
		public BaseService$ActionReceiver$PulseTask(BaseService$ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final BaseService$ActionReceiver receiver;
		public final Intent intent;
	}
