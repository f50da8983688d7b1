package com.mc.notify.bluetooth;

import com.mc.notify.ApplicationMC;

	/**
	 * Zeroes ApplicationMC.lastTime and elapsedTime.
	 */
	public class BaseService$ActionReceiver$ResetCountersTask implements Runnable
	{
		@Override
		public void run()
		{
			ApplicationMC.lastTime = 0;
			ApplicationMC.elapsedTime = 0;
		}
		
		public BaseService$ActionReceiver$ResetCountersTask(BaseService$ActionReceiver _r) { receiver = _r; }
		public final BaseService$ActionReceiver receiver;
	}
