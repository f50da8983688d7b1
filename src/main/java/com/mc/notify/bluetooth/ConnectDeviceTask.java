package com.mc.notify.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

	/**
	 * Passes the BluetoothDevice parcel to invokeHandleBluetoothDevice with false; it is null when
	 * the extra is absent.
	 */
	public class ConnectDeviceTask implements Runnable
	{
		@Override
		public void run()
		{
			BluetoothDevice dev = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
			receiver.service.handleBluetoothDevice(dev, false);
		}
		
		public ConnectDeviceTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
