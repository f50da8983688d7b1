package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Cancels the timer in "timerID"; a missing extra cancels id 0.
	 */
	public class RemoveTimerTask implements Runnable
	{
		@Override
		public void run()
		{
			int id = intent.getIntExtra("timerID", 0);
			receiver.service.cancelTimer(id);
		}
		
		public RemoveTimerTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
