package com.mc.notify.bluetooth;

	/**
	 * Passes reminderId and the enabled flag to BaseService.invokeScheduleReminderAlarm.
	 */
	public class BaseService$ActionReceiver$FlagTask implements Runnable
	{
		@Override
		public void run()
		{
			BaseService.invokeScheduleReminderAlarm(receiver.service, reminderId, enabled);
		}
		
		public BaseService$ActionReceiver$FlagTask(BaseService$ActionReceiver _r, String id, boolean on) 
		{ 
			receiver 	= _r; 
			
			reminderId 	= id; 
			enabled		= on;
		}
		
		public final BaseService$ActionReceiver receiver;
		public final String reminderId;
		public final boolean enabled;
	}
