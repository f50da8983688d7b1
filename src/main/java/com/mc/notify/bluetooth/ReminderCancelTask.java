package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Stops the reminder named by "reminderID"; a missing id does nothing.
	 */
	public class ReminderCancelTask implements Runnable
	{
		@Override
		public void run()
		{
			String rID = intent.getStringExtra("reminderID");

			if (rID != null)
				receiver.service.stopReminder(rID, true);
		}
		
		public ReminderCancelTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
