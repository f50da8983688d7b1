package com.mc.notify.bluetooth;

	public class StopTask implements Runnable
	{
		@Override
		public void run()
		{
			// The reminder manager must already exist when this runs.
			receiver.service.bandConnection.stop();
		}
		
		public StopTask(ActionReceiver _r) { receiver = _r; }
		public final ActionReceiver receiver;
	}
