package com.mc.notify.bluetooth;

import app.codec2.AppConstants;

import app.util2.AppUtils;

	/**
	 * Sends AppConstants.SETTINGS_ACTION through AppUtils.sendAction with the application context.
	 */
	public class ShowSettingsTask implements Runnable
	{
		@Override
		public void run()
		{
			AppUtils.sendAction(receiver.service.getApplicationContext(), AppConstants.SETTINGS_ACTION);
		}
		
		public ShowSettingsTask(ActionReceiver _r) { receiver = _r; }
		public final ActionReceiver receiver;
	}
