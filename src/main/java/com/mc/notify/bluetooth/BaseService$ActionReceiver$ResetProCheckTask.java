package com.mc.notify.bluetooth;

import com.mc.notify.upload.ApplicationMC;

	/**
	 * Delegates to ApplicationMC.resetProLastCheck in the upload package.
	 */
	public class BaseService$ActionReceiver$ResetProCheckTask implements Runnable
	{
		@Override
		public void run()
		{
			ApplicationMC.resetProLastCheck();
		}
		
		public BaseService$ActionReceiver$ResetProCheckTask(BaseService$ActionReceiver _r) { receiver = _r; }
		public final BaseService$ActionReceiver receiver;
	}
