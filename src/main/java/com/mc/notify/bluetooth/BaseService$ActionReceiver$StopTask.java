package com.mc.notify.bluetooth;

	public class BaseService$ActionReceiver$StopTask implements Runnable
	{
		@Override
		public void run()
		{
			// The reminder manager must already exist when this runs.
			BaseService.getReminderManager(receiver.service).stop();
		}
		
		public BaseService$ActionReceiver$StopTask(BaseService$ActionReceiver _r) { receiver = _r; }
		public final BaseService$ActionReceiver receiver;
	}
