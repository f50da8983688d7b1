package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Starts a separate thread for the backup restore, so this task returns at once.
	 */
	public class DelayedEventTask implements Runnable
	{
		@Override
		public void run()
		{
			Thread thread = new Thread(new RestoreBackupTask(this));
			
			thread.start();
		}
		
		public DelayedEventTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
