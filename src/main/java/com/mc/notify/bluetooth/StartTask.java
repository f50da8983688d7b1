package com.mc.notify.bluetooth;

	/**
	 * Delegates to BaseService.rescheduleAllReminders for the receiver's service.
	 */
	public class StartTask implements Runnable
	{
		@Override
		public void run()
		{
			receiver.service.rescheduleAllReminders();
		}
		
		public StartTask(ActionReceiver _r) { receiver = _r; }
		public final ActionReceiver receiver;
	}
