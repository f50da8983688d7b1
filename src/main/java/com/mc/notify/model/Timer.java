package com.mc.notify.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.R;

import java.util.Date;

public class Timer extends Application
{
	public static final String		TAG3				= Timer.class.getSimpleName();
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
	@SerializedName("ta201")
	public int				durationSeconds;
	@SerializedName("ta202")
	public long			expiryTime;

	/**
	 * A buttonNo of 1000 or more selects entry buttonNo - 1000 of the button settings, so 1003
	 * gives entry 3. Any failure there, such as an index out of range, falls back to the default
	 * timer.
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
	 * These defaults match the Context constructor and should change together with it.
	 */
	public Timer()
	{
		super("com.mc.notify", "Timer");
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

	// context is for default description, so can be null
	public Timer(Context context)
	{
		// set default text
		super("com.mc.notify", (context != null ? context.getString(R.string.timer) : "Timer"));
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

	public void start()
	{
		// Expiry is now plus the duration, so the default 20 s gives now + 20000 ms. Clearing
		// disabled re-arms a timer that had expired.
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
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean isDisabled()
	{
		// Reading this has a side effect: once expired, disabled is set and stays set until start.
		// A timer never started has expiryTime 0 and reads as disabled.
		if (expiryTime < new Date().getTime())
		{
			disabled = true;
		}
		return disabled;
	}

	@Override
	public void readFromParcel(Parcel in)
	{
		// Base fields come first, then these two in the order writeToParcel writes them.
		super.readFromParcel(in);
		this.durationSeconds = in.readInt();
		this.expiryTime = in.readLong();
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
	}

	@Override
	public String toString()
	{
		String x = super.toString();
		return x;
	}

}
