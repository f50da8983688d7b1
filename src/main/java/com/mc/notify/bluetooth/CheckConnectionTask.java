package com.mc.notify.bluetooth;

import android.content.Intent;

import app.tables8.BandConnection;
import app.tables8.ConnectionManager;

	/**
	 * Creates the reminder manager if missing, then, only while connected, may reconnect and
	 * records the check time.
	 */
	public class CheckConnectionTask implements Runnable
	{
		@Override
		public void run()
		{
			intent.getIntExtra("checkConnected", 0);

			boolean fromAlarm = intent.getBooleanExtra("fromAlarm", false);
			intent.getBooleanExtra("completePairingInit", false);

			if (receiver.service.bandConnection == null)
			{
				try
				{
					// Construction errors are swallowed; the manager then stays null.
					receiver.service.bandConnection = new BandConnection(receiver.service);
				}
				catch (final Exception bindError) { }
			}
			
			if (!ConnectionManager.getInstance().isConnected() || receiver.service.bandConnection == null)
				return;
			
			if (intent.getBooleanExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", false))
				 receiver.service.bandConnection.reconnect();

			// fromAlarm is only ever set to true here, never cleared.
			if (fromAlarm)
			{
				receiver.service.bandConnection.fromAlarm = true;
			}

			// Wall-clock milliseconds.
			receiver.service.bandConnection.lastCheckTime = System.currentTimeMillis();
		}

		public CheckConnectionTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
