package com.mc.notify.bluetooth;

	/**
	 * Hands the reminder id, as given, to BaseService.invokeHandleReminder.
	 */
	public class BaseService$ActionReceiver$ActionTask implements Runnable
	{
		@Override
		public void run()
		{
			BaseService.invokeHandleReminder(receiver.service, reminderId);
		}
		
		public BaseService$ActionReceiver$ActionTask(BaseService$ActionReceiver _r, String id) 
		{ 
			receiver = _r; 
			
			reminderId = id;
		}

		public final BaseService$ActionReceiver receiver;
		public final String reminderId;
	}
