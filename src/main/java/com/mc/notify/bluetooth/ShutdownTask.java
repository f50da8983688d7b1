package com.mc.notify.bluetooth;

import android.content.Context;

import com.mc.notify.ApplicationMC;
import com.mc.notify.model.UserPreferences;

import actions.ActionHandler;

import app.util2.AppUtils;

	/**
	 * Resets service state: stops find-phone, ends the session and clears the initialized flag.
	 */
	public class ShutdownTask implements Runnable
	{
		@Override
		public void run()
		{
			BaseService.lastEventTime 			= 0L;
			UserPreferences.getInstance(receiver.service.getApplicationContext());

			ActionHandler.getInstance().stopFindPhone(appContext);

			// Only with a session: cancel its flash-disable alarm, finish it, then null it so a
			// second shutdown skips this.
			if (BaseService.sessionState != null)
			{
				AppUtils.cancelAlarm(appContext, ActionHandler.createFlashDisableIntent(appContext));
				BaseService.sessionState.releaseCamera();
				BaseService.sessionState = null;
			}

			ApplicationMC.initialized = false;
		}
		
		public ShutdownTask(ActionReceiver _r, Context _ctx) 
		{ 
			receiver = _r; 
			
			appContext = _ctx;
		}
		
		public final ActionReceiver receiver;
		public final Context appContext;
	}
