package com.mc.notify.bluetooth;

	/**
	 * Restores a backup from the outer task's intent.
	 */
	public class ThreadTask implements Runnable
	{
		@Override
		public void run()
		{
			e.receiver.service.restoreBackup(e.intent);
		}
		
		public ThreadTask(DelayedEventTask _e) { e = _e; }
		public final DelayedEventTask e;
	}
