package com.mc.notify.bluetooth;

	/**
	 * Releases one count of the service latch; a null latch is ignored.
	 */
	public class CountDownTask implements Runnable
	{
		@Override
		public void run()
		{
			if (receiver.service.latch != null)
				receiver.service.latch.countDown();
		}
		
		public CountDownTask(ActionReceiver _r) { receiver = _r; }
		public final ActionReceiver receiver;
	}
