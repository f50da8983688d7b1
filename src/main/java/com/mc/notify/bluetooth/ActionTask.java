package com.mc.notify.bluetooth;

	/**
	 * Hands the reminder id, as given, to BaseService.handleReminder.
	 */
	public class ActionTask implements Runnable
	{
		@Override
		public void run()
		{
			receiver.service.handleReminder(reminderId);
		}
		
		public ActionTask(ActionReceiver _r, String id) 
		{ 
			receiver = _r; 
			
			reminderId = id;
		}

		public final ActionReceiver receiver;
		public final String reminderId;
	}
