package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Starts a separate thread for the backup restore, so this task returns at once.
	 */
	public class BaseService$ActionReceiver$DelayedEventTask implements Runnable
	{
		@Override
		public void run()
		{
			Thread thread = new Thread(new BaseService$ActionReceiver$DelayedEventTask$ThreadTask(this));
			
			thread.start();
		}
		
		public BaseService$ActionReceiver$DelayedEventTask(BaseService$ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final BaseService$ActionReceiver receiver;
		public final Intent intent;
	}
