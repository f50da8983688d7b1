package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Pulses through the reminder manager, defaulting to 200 ms delay and 400 ms duration when
	 * extras are absent.
	 */
	public class PulseTask implements Runnable
	{
		@Override
		public void run()
		{
			int delayInMs 	= intent.getIntExtra("initialDelay", 200);
			int durationMs 	= intent.getIntExtra("duration", 400);

			receiver.service.bandConnection.pulse(delayInMs, durationMs);
		}
		
		public PulseTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
