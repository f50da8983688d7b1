package com.mc.notify.bluetooth;

import com.mc.notify.ApplicationMC;

	/**
	 * Delegates to ApplicationMC.resetProLastCheck in the upload package.
	 */
	public class ResetProCheckTask implements Runnable
	{
		@Override
		public void run()
		{
			ApplicationMC.resetProLastCheck();
		}
		
		public ResetProCheckTask(ActionReceiver _r) { receiver = _r; }
		public final ActionReceiver receiver;
	}
