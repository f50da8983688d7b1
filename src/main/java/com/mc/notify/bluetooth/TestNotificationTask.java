package com.mc.notify.bluetooth;

import android.content.Intent;
import android.text.TextUtils;

import com.mc.notify.R;
import com.mc.notify.bluetooth.action.WritePhoneNotificationAction;
import com.mc.notify.model.UserPreferences;

	/**
	 * Sends a test notification titled with test_band_display.
	 */
	public class TestNotificationTask implements Runnable
	{
		@Override
		public void run()
		{
			String msgResult 	= intent.getStringExtra("text");
			
			UserPreferences pref = UserPreferences.getInstance(receiver.service.getApplicationContext());
			
        	// Without "text", the fixed test string becomes the body; otherwise the given text is
        	// formatted.
        	if (TextUtils.isEmpty(msgResult))
            {
        		msgResult = receiver.service.getString(R.string.test_band_display);
            }
			else
			{
        		// The message is cut only when shortcut is off and no device is connected.
        		boolean cutMsg = !pref.isShortcutEnabled() && !pref.isDeviceConnected();
			
        		msgResult = WritePhoneNotificationAction.formatSimple(receiver.service.getApplicationContext(), msgResult, null, cutMsg);
			}
				
			receiver.service.sendApplicationNotification(receiver.service.getString(R.string.test_band_display), msgResult, true);
		}
		
		public TestNotificationTask(ActionReceiver _r, Intent _i) 
		{ 
			receiver = _r; 
			
			intent = _i; 
		}
		
		public final ActionReceiver receiver;
		public final Intent intent;
	}
