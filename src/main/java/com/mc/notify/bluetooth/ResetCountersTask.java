package com.mc.notify.bluetooth;

import com.mc.notify.ApplicationMC;

	/**
	 * Zeroes ApplicationMC.lastTime and elapsedTime.
	 */
	public class ResetCountersTask implements Runnable
	{
		@Override
		public void run()
		{
			ApplicationMC.lastTime = 0;
			ApplicationMC.elapsedTime = 0;
		}
		
		public ResetCountersTask(ActionReceiver _r) { receiver = _r; }
		public final ActionReceiver receiver;
	}
