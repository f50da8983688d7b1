package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Schedules the next occurrence of the "reminderID" reminder; autoSet defaults to false and a
	 * missing id does nothing.
	 */
	public class ReminderTask implements Runnable
	{
		@Override
		public void run()
		{
			String rID = intent.getStringExtra("reminderID");
			boolean autoSet = intent.getBooleanExtra("autoSet", false);

			if (rID != null)
				receiver.service.scheduleNextOccurrence(rID, autoSet, true);
		}
		
		public ReminderTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
