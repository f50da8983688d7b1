package com.mc.notify.bluetooth;

	/**
	 * Delegates to BaseService.invokeRescheduleAll for the receiver's service.
	 */
	public class BaseService$ActionReceiver$StartTask implements Runnable
	{
		@Override
		public void run()
		{
			BaseService.invokeRescheduleAll(receiver.service);
		}
		
		public BaseService$ActionReceiver$StartTask(BaseService$ActionReceiver _r) { receiver = _r; }
		public final BaseService$ActionReceiver receiver;
	}
