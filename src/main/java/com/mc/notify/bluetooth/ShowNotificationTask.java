package com.mc.notify.bluetooth;

import android.content.Intent;
import android.text.TextUtils;

import com.mc.notify.R;

	/**
	 * Falls back to app_name when the title extra is missing or empty; the message passes through
	 * as is, possibly null.
	 */
	public class ShowNotificationTask implements Runnable
	{
		@Override
		public void run()
		{
			String title 			= intent.getStringExtra("9491a632-cdaf-43df-a63b-4fa570a886ec");
			String msg 				= intent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
			if (TextUtils.isEmpty(title))
				title = receiver.service.getString(R.string.app_name);
			
			receiver.service.sendApplicationNotification(title, msg, true);
		}
		
		public ShowNotificationTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
