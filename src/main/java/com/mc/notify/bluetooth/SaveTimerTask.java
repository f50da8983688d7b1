package com.mc.notify.bluetooth;

import android.content.Intent;

import com.mc.notify.model.Timer;

import app.codec2.AppConstants;

import app.util2.AppUtils;

	/**
	 * Optionally saves a timer's state and broadcasts it, then always reschedules the timer.
	 */
	public class SaveTimerTask implements Runnable
	{
		@Override
		public void run()
		{
			boolean savT = intent.getBooleanExtra("saveTimer", false);
			int id = intent.getIntExtra("timerID", 0);

			if (savT)
			{
				Intent notifyIntent = AppUtils.newActionIntent(AppConstants.getBroadcastAction());

				notifyIntent.putExtra("type", "772c4923-1234-48a3-8d59-0330163da0ec");
				notifyIntent.putExtra("timerID", id);

				// Same defaults, true and 0, as those applied to the Timer below, so broadcast and
				// timer agree.
				notifyIntent.putExtra("disabled", intent.getBooleanExtra("disabled", true));
				notifyIntent.putExtra("nextTime", intent.getLongExtra("nextTime", 0));

				Timer t = Timer.getTimer(receiver.service.getApplicationContext(), id);
				t.setDisabled(intent.getBooleanExtra("disabled", true));
				t.setExpiryTime(intent.getLongExtra("nextTime", 0));

				receiver.service.sendBroadcastIntent(notifyIntent);
			}

			// Runs whether or not saveTimer was set.
			receiver.service.scheduleTimer(id);
		}

		public SaveTimerTask(ActionReceiver _r, Intent _i)
		{
			receiver = _r;
			intent = _i;
		}

		public final ActionReceiver receiver;
		public final Intent intent;
	}
