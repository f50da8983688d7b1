package com.mc.notify.bluetooth;

	/**
	 * Releases one count of the service latch; a null latch is ignored.
	 */
	public class BaseService$ActionReceiver$CountDownTask implements Runnable
	{
		@Override
		public void run()
		{
			if (BaseService.getLatch(receiver.service) != null)
				BaseService.getLatch(receiver.service).countDown();
		}
		
		public BaseService$ActionReceiver$CountDownTask(BaseService$ActionReceiver _r) { receiver = _r; }
		public final BaseService$ActionReceiver receiver;
	}
