package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Cancels the timer in "timerID"; a missing extra cancels id 0.
	 */
	public class BaseService$ActionReceiver$RemoveTimerTask implements Runnable
	{
		@Override
		public void run()
		{
			int id = intent.getIntExtra("timerID", 0);
			BaseService.invokeCancelTimer(receiver.service, id);
		}
		
		public BaseService$ActionReceiver$RemoveTimerTask(BaseService$ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final BaseService$ActionReceiver receiver;
		public final Intent intent;
	}
