package com.mc.notify.bluetooth;

import android.content.Intent;

import com.mc.notify.model.Timer;

import app.codec2.AppConstants;

import app.util2.AppUtils;

	/**
	 * The timer named by "timerID" has run out: alerts as the timer's Test does, stops and
	 * disables it, then broadcasts its new state.
	 */
	public class TimerDisableTask implements Runnable
	{
		@Override
		public void run()
		{
			// A missing extra gives id 0; a null timer makes the task do nothing.
			int tID 		= intent.getIntExtra("timerID", 0);
			Timer t 		= Timer.getTimer(receiver.service.getApplicationContext(), tID);

			if (t != null)
			{
				// already disabled
				if (t.getExpiryTime() == 0)
				{
					return;
				}
				
				receiver.service.postNotification(t, false);
				receiver.service.cancelTimer(tID);
				
				t.setDisabled(true);
				t.setExpiryTime(0);
				
				Intent notifyIntent = AppUtils.newActionIntent(AppConstants.getBroadcastAction());
				
		        notifyIntent.putExtra("type", "772c4923-1234-48a3-8d59-0330163da0ec");
				notifyIntent.putExtra("timerID", tID);
				notifyIntent.putExtra("disabled", true);
	        	// Read after setExpiryTime(0), so the broadcast always carries 0.
	        	notifyIntent.putExtra("nextTime", t.getExpiryTime());
	        				        	
	        	receiver.service.sendBroadcastIntent(notifyIntent);
			}
		}
		
		public TimerDisableTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver 	= _r;
			intent 		= _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
