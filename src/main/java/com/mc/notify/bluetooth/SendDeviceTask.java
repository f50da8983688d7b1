package com.mc.notify.bluetooth;

import android.content.Intent;

import app.util2.AppUtils;

	/**
	 * Broadcasts BaseService.startTime within the app under a fixed action and key.
	 */
	public class SendDeviceTask implements Runnable
	{
		@Override
		public void run()
		{
			Intent wakeupIntent = AppUtils.newActionIntent("daf35101-d28b-4c49-929b-323b933fca60");

			wakeupIntent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", receiver.service.startTime);

			AppUtils.sendAppBroadcast(receiver.service.getApplicationContext(), wakeupIntent);
		}
		
		public SendDeviceTask(ActionReceiver _r) 
		{ 
			receiver = _r; 
		}
		
		public final ActionReceiver receiver;
	}
