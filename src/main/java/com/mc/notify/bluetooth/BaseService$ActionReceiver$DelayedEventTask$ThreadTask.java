package com.mc.notify.bluetooth;

	/**
	 * Restores a backup from the outer task's intent.
	 */
	public class BaseService$ActionReceiver$DelayedEventTask$ThreadTask implements Runnable
	{
		@Override
		public void run()
		{
			BaseService.invokeRestoreBackup(e.receiver.service, e.intent);
		}
		
		public BaseService$ActionReceiver$DelayedEventTask$ThreadTask(BaseService$ActionReceiver$DelayedEventTask _e) { e = _e; }
		public final BaseService$ActionReceiver$DelayedEventTask e;
	}
