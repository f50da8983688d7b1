package com.mc.notify.bluetooth;

import android.content.Context;
import android.content.Intent;

import com.mc.notify.model.UserPreferences;

import app.util2.AppUtils;

	/**
	 * Loads preferences, then re-broadcasts under a new action only when the source intent's flag
	 * extra is true.
	 */
	public class WakeupBroadcastTask implements Runnable
	{
		@Override
		public void run()
		{
			UserPreferences.loadOrDefault(context);

			if (sourceIntent.getBooleanExtra("30074a66-5689-4e8f-b787-2196b8962a01", false))
            {
                Intent wakeupIntent = AppUtils.newActionIntent("f2fdb19c-3f9b-493e-9d3d-7596cb134017");

                // Copied under the same key CheckConnectionTask reads to decide on reconnect;
                // defaults to false.
                wakeupIntent.putExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", sourceIntent.getBooleanExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", false));
                AppUtils.sendAppBroadcast(receiver.service.getApplicationContext(), wakeupIntent);
            }
		}
		
		public WakeupBroadcastTask(ActionReceiver _r, Context _c, Intent _i) 
		{
			receiver = _r;
			
			context = _c;
			sourceIntent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Context context;
		public final Intent sourceIntent;
	}
