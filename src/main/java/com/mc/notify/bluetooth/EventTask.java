package com.mc.notify.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

	/**
	 * Forwards the "event" extra and its optional "bundle" to the sync manager.
	 */
	public class EventTask implements Runnable
	{
		@Override
		public void run()
		{
			// Dropped when there is no sync manager or the event name is empty; a null bundle is
			// passed through.
			if (receiver.service.syncManager != null)
			{
				String event 	= intent.getStringExtra("event");
				Bundle data		= intent.getBundleExtra("bundle");
	
				if (!TextUtils.isEmpty(event))
					receiver.service.syncManager.logEvent(event, data);
			}
		}
		
		public EventTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
