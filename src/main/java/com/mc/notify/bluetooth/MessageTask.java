package com.mc.notify.bluetooth;

import android.content.Intent;

import app.util2.AppUtils;

	/**
	 * Passes a non-empty "message" extra to AppUtils.reportError; a missing or empty extra is
	 * ignored.
	 */
	public class MessageTask implements Runnable
	{
		@Override
		public void run()
		{
			String value = intent.getStringExtra("message");
						
			if ((value != null) && !value.isEmpty())
			{
				AppUtils.reportError(value);
			}
		}
		
		public MessageTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
