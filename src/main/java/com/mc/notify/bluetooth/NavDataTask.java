package com.mc.notify.bluetooth;

import android.content.Intent;

import com.mc.notify.helper.googlemaps.model.NavData;
import com.mc.notify.model.UserPreferences;

import app.tables8.ConnectionManager;

	/**
	 * Acts only while the band is connected and the intent carries a NavData "data" parcel.
	 */
	public class NavDataTask implements Runnable
	{
		@Override
		public void run()
		{
			if (!ConnectionManager.getInstance().isConnected())
				return;

	    	NavData data 				= intent.getParcelableExtra("data");
	    	
	    	if (data != null)
	    	{
	    		UserPreferences.getInstance(receiver.service.getApplicationContext());
	    	}
		}
		
		public NavDataTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
