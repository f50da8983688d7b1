package com.mc.notify.bluetooth;

	/**
	 * Restores a backup from the outer task's intent.
	 */
	public class RestoreBackupTask implements Runnable
	{
		@Override
		public void run()
		{
			eventTask.receiver.service.restoreBackup(eventTask.intent);
		}
		
		public RestoreBackupTask(DelayedEventTask eventTask) { this.eventTask = eventTask; }
		public final DelayedEventTask eventTask;
	}
