package com.mc.notify.bluetooth;

import android.content.Intent;

import com.mc.notify.bluetooth.action.WritePhoneVibrateAction;

	/**
	 * Sends the int-array pattern from the intent to the phone vibrate action.
	 */
	public class VibrateTask implements Runnable
	{
		@Override
		public void run()
		{
			int[] pat = intent.getIntArrayExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
			
			// Without the pattern extra nothing is sent.
			if (null == pat)
				return;

			WritePhoneVibrateAction.create(0, pat).start(receiver.service.getApplicationContext());
		}
		
		public VibrateTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
