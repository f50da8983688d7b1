package com.mc.notify.bluetooth;

import android.content.Intent;

	/**
	 * Stops the reminder named by "reminderID"; a missing id does nothing.
	 */
	public class BaseService$ActionReceiver$ReminderCancelTask implements Runnable
	{
		@Override
		public void run()
		{
			String rID = intent.getStringExtra("reminderID");

			if (rID != null)
				BaseService.invokeStopReminder(receiver.service, rID, true);
		}
		
		public BaseService$ActionReceiver$ReminderCancelTask(BaseService$ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final BaseService$ActionReceiver receiver;
		public final Intent intent;
	}
