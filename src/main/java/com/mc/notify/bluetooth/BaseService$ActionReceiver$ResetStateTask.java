package com.mc.notify.bluetooth;

	/**
	 * Sets both the high and low battery flags to null.
	 */
	public class BaseService$ActionReceiver$ResetStateTask implements Runnable
	{
		@Override
		public void run()
		{
			BaseService.setHighBatteryFlags(receiver.service, null);
			BaseService.setLowBatteryFlags(receiver.service, null);
		}
		
		public BaseService$ActionReceiver$ResetStateTask(BaseService$ActionReceiver _r) { receiver = _r; }
		public final BaseService$ActionReceiver receiver;
	}
