package com.mc.notify.bluetooth;

	/**
	 * Passes reminderId and the enabled flag to BaseService.scheduleReminderAlarm.
	 */
	public class FlagTask implements Runnable
	{
		@Override
		public void run()
		{
			receiver.service.scheduleReminderAlarm(reminderId, enabled);
		}
		
		public FlagTask(ActionReceiver _r, String id, boolean on) 
		{ 
			receiver 	= _r; 
			
			reminderId 	= id; 
			enabled		= on;
		}
		
		public final ActionReceiver receiver;
		public final String reminderId;
		public final boolean enabled;
	}
