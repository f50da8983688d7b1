package com.mc.notify.bluetooth;

	/**
	 * Sets both the high and low battery flags to null.
	 */
	public class ResetStateTask implements Runnable
	{
		@Override
		public void run()
		{
			receiver.service.highBatteryFlags = null;
			receiver.service.lowBatteryFlags = null;
		}
		
		public ResetStateTask(ActionReceiver _r) { receiver = _r; }
		public final ActionReceiver receiver;
	}
