/*
 * A countdown timer built on the shared Application base. durationSeconds sets its length, start
 * turns that into an absolute expiryTime, and isDisabled compares the expiry with the clock.
 * getTimer picks either the timer tied to a numbered button in UserPreferences or the default
 * instance. Fields travel through Gson and through a Parcel, written after the base fields in one
 * fixed order; the short methods at the end map screen calls onto these fields.
 */
package com.mc.notify.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.R;

import java.util.Date;

public class Timer extends Application
{
	public static final String		TAG				= Timer.class.getSimpleName();
	public static final Parcelable.Creator<Timer> CREATOR	= new Parcelable.Creator<Timer>()
	{
		@Override
		public Timer createFromParcel(Parcel in)
		{
			return new Timer(in);
		}

		@Override
		public Timer[] newArray(int size)
		{
			return new Timer[size];
		}
	};
	@SerializedName("ta203")
	public String displayText;
	@SerializedName("ta204")
	public boolean loopEnabled;
	@SerializedName("ta205")
	public int startDelay;
	@SerializedName("ta206")
	public boolean silent;
	@SerializedName("ta207")
	public boolean bandAlerts;
	@SerializedName("ta208")
	public int vibrationCount;
	@SerializedName("ta209")
	public int patternRepeat;
	@SerializedName("ta210")
	public boolean showDisplay;
	@SerializedName("ta201")
	public int				durationSeconds;
	@SerializedName("ta202")
	public long			expiryTime;

	/**
	 * A buttonNo of 1000 or more indexes the button settings list, so 1002 reads entry 2. Anything
	 * below 1000, or a lookup that throws, gives the default timer instance.
	 */
	public static Timer getTimer(Context context, int buttonNo)
	{
		// buttonNo from 1000 up is a counted button pressed
		Timer ret = null;
		UserPreferences prefs = UserPreferences.getInstance(context);
		
		if (buttonNo >= 1000)
		{
			// we are using a counted button, so get aspecific timer
			try
			{
				ret = prefs.getButtonSettings().get(buttonNo - 1000).getTimer(context);
			}
			catch (Exception e)
			{
				// A failed button lookup only prints its stack trace and falls back to the default
				// timer, so callers never receive the exception.
				e.printStackTrace();
				ret = prefs.getTimerInstance(context);
			}
		}
		else
		{
			// use the default timer instance
			ret = prefs.getTimerInstance(context);
		}

		return ret;
	}

	/**
	 * The label is fixed to "Timer"; the duration defaults to 20 seconds and the type code to -1.
	 */
	public Timer()
	{
		super("com.mc.notify", "Timer");
		this.durationSeconds = 20;
		// label is the inherited field the base constructor just set, copied here into the package
		// label.
		setPackageLabel(label);

		// defaults
		setVibrateRepeat(true);
		snoozeMinutes = 0;
		pendingCount = 0;
		setTypeCodeInt(-1);
		repeatCount = 1;
		iconResId = 1;
	}

	// context is for default description, so can be null
	public Timer(Context context)
	{
		// set default text
		super("com.mc.notify", (context != null ? context.getString(R.string.timer) : "Timer"));
		// Same defaults as the no-argument constructor; only the label depends on the context.
		this.durationSeconds = 20;
		setPackageLabel(label);

		// defaults
		setVibrateRepeat(true);
		snoozeMinutes = 0;
		pendingCount = 0;
		setTypeCodeInt(-1);
		repeatCount = 1;
		iconResId = 1;
	}

	public Timer(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * With durationSeconds 90, expiryTime becomes now + 90000 ms and disabled is cleared.
	 */
	public void start()
	{
		expiryTime = new Date().getTime() + durationSeconds * 1000;
		disabled = false;
	}

	public long getExpiryTime()
	{
		return expiryTime;
	}

	public int getDurationSeconds()
	{
		return durationSeconds;
	}

	/**
	 * The text set for the display (the body the relay shows), else the duration as m:ss.
	 */
	public String getDisplayText()
	{
		if (displayText != null && !displayText.isEmpty()) return displayText;
		// 125 seconds shows as "2:05"; Locale.US fixes the digit format.
		return String.format(java.util.Locale.US, "%d:%02d", durationSeconds / 60, durationSeconds % 60);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean isDisabled()
	{
		// Side effect: once expiryTime has passed, disabled is set and stays true until start runs
		// again. A timer never started (expiryTime 0) reports disabled.
		if (expiryTime < new Date().getTime())
		{
			disabled = true;
		}
		return disabled;
	}

	@Override
	public void readFromParcel(Parcel in)
	{
		// The order after the base fields must match writeToParcel exactly.
		super.readFromParcel(in);
		this.durationSeconds = in.readInt();
		this.expiryTime = in.readLong();
		this.displayText = in.readString();
		this.loopEnabled = in.readByte() != 0;
		this.startDelay = in.readInt();
		this.silent = in.readByte() != 0;
		this.bandAlerts = in.readByte() != 0;
		this.vibrationCount = in.readInt();
		this.patternRepeat = in.readInt();
		this.showDisplay = in.readByte() != 0;
	}

	public void setExpiryTime(long expiryTime)
	{
		this.expiryTime = expiryTime;
	}

	public void setDurationSeconds(int durationSeconds)
	{
		this.durationSeconds = durationSeconds;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		out.writeInt(this.durationSeconds);
		out.writeLong(this.expiryTime);
		out.writeString(this.displayText);
		out.writeByte((byte) (this.loopEnabled ? 1 : 0));
		out.writeInt(this.startDelay);
		out.writeByte((byte) (this.silent ? 1 : 0));
		out.writeByte((byte) (this.bandAlerts ? 1 : 0));
		out.writeInt(this.vibrationCount);
		out.writeInt(this.patternRepeat);
		out.writeByte((byte) (this.showDisplay ? 1 : 0));
	}

	@Override
	public String toString()
	{
		String x = super.toString();
		return x;
	}

	// Names the timer screen uses
	public void setTimeValue(int minutes, boolean extendMode) { setSnoozeMinutes(minutes, extendMode); }
	/**
	 * Unlike setRunning(true), this leaves expiryTime unchanged, so a past expiry makes isDisabled
	 * report disabled again.
	 */
	public void setActive(boolean active) { this.disabled = !active; }
	public void setRunning(boolean running) { if (running) start(); else disabled = true; }
	public void setVibrationPatternText(String pattern) { setVibrationPattern(pattern); }
	public boolean isCustomVibrationEnabled() { return useCustomVibration; }
	public void setCustomVibrationEnabled(boolean enabled) { this.useCustomVibration = enabled; }
	public void setAutoDismiss(boolean autoDismiss) { this.autoDismiss = autoDismiss; }
	/**
	 * Also copies the text into the base class's body text.
	 */
	public void setDisplayText(String displayText) { this.displayText = displayText; setBodyText(displayText); }
	public void setLoopEnabled(boolean loopEnabled) { this.loopEnabled = loopEnabled; }
	public void setStartDelay(int startDelay) { this.startDelay = startDelay; }
	public boolean isSilent() { return silent; }
	public void setSilent(boolean silent) { this.silent = silent; }
	public boolean isBandAlerts() { return bandAlerts; }
	public void setBandAlerts(boolean bandAlerts) { this.bandAlerts = bandAlerts; }
	public int getVibrationCount() { return vibrationCount; }
	public void setVibrationCount(int vibrationCount) { this.vibrationCount = vibrationCount; }
	public void setPatternRepeat(int patternRepeat) { this.patternRepeat = patternRepeat; }
	public void setShowDisplay(boolean showDisplay) { this.showDisplay = showDisplay; }
}
