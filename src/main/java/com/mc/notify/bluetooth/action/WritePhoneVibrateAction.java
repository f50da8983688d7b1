/*
 * Vibrates the phone once with a stored pattern whose first element is the delay before the first
 * buzz, as Vibrator expects.
 */
package com.mc.notify.bluetooth.action;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

public class WritePhoneVibrateAction extends WriteAction {
	public static final String TAG = WritePhoneVibrateAction.class.getSimpleName();
	public final long[] pattern;
	
	/**
	 * E.g. time 0 with patterns {200,100} gives {0,200,100}: buzz at once for 200 ms, then pause
	 * 100 ms.
	 */
	public static WritePhoneVibrateAction create(int time, int[] patterns) {
		List<Long> all = new ArrayList<>();
		all.add((long) time);
		for (int value : patterns) {
			all.add((long) value);
		}
		return new WritePhoneVibrateAction(AppUtils.toLongArray(all));
	}
	
	public WritePhoneVibrateAction(long[] pattern) {
		this.pattern = pattern;
	}
	
	@Override
	public void start(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			// -1 means no repeat.
			v.vibrate(pattern, -1);
		}
	}
}
