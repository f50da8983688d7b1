/*
 * Holds one scheduled reminder's settings (start and end time, repeat interval, weekday flags,
 * repeat type) and its firing state, on top of the shared Application base. computeNextTime turns
 * the start time of day, the end time of day, the interval and the type into the next firing time.
 * refreshNextAlarm separately stores nextAlarmTime for interval repeats; setDisabled clears that
 * value and isOverdue reads it. The fields travel through Gson under short serialized keys and
 * through a Parcel, where readFromParcel and writeToParcel must keep one field order after the
 * base class's fields. The short methods near the end expose these members under the names other
 * screens call.
 */
package com.mc.notify.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.config8.ByteTables;

import app.util2.AppUtils;

public class Reminder extends Application
{
	public static final String		TAG				= Reminder.class.getSimpleName();
	/**
	 * Rebuilds a Reminder through the Parcel constructor, which reads the fields in
	 * readFromParcel's order.
	 */
	public static final Parcelable.Creator<Reminder> CREATOR	= new Parcelable.Creator<Reminder>()
	{
		@Override
		public Reminder createFromParcel(Parcel in)
		{
			return new Reminder(in);
		}

		@Override
		public Reminder[] newArray(int size) 
		{
			return new Reminder[size];
		}
	};
	@SerializedName("ra122")
	public String id;
	@SerializedName("ra101")
	public long			startTime;
	@SerializedName("ra102")
	public long			endTime;
	@SerializedName("ra103")
	public String			message;
	@SerializedName("ra104")
	public boolean			muted;
	/**
	 * Seconds between repeated alarms inside the start-to-end window; 0 turns off interval repeats
	 * in computeNextTime, refreshNextAlarm and computeIntervalTime.
	 */
	@SerializedName("ra105")
	public int				intervalSeconds;
	@SerializedName("ra106")
	public boolean			enabled2;
	/**
	 * Repeat type read by computeNextTime: 2 and 3 use the weekday flags, 4 repeats monthly, 5
	 * repeats yearly, and any other value fires once and moves a day ahead when already past; the
	 * constructor taking a package name sets 1.
	 */
	@SerializedName("ra107")
	public int				type;
	@SerializedName("ra108")
	public boolean			repeatMonday;
	@SerializedName("ra109")
	public boolean			repeatTuesday;
	@SerializedName("ra110")
	public boolean			repeatWednesday;
	@SerializedName("ra111")
	public boolean			repeatThursday;
	@SerializedName("ra112")
	public boolean			repeatFriday;
	@SerializedName("ra113")
	public boolean			repeatSaturday;
	@SerializedName("ra114")
	public boolean			repeatSunday;
	@SerializedName("ra115")
	public int				extraDelay;
	/**
	 * Epoch milliseconds of the next interval alarm, or 0 when there is none; refreshNextAlarm
	 * sets it and setDisabled clears it.
	 */
	@SerializedName("ra116")
	public long			nextAlarmTime;
	/**
	 * Epoch milliseconds that markFired last recorded, 0 when never recorded.
	 */
	@SerializedName("ra117")
	public long			lastFired;
	@SerializedName("ra118")
	public int				delayCount;
	@SerializedName("ra119")
	public boolean			stillActive;
	@SerializedName("ra120")
	public boolean			active;
	/**
	 * Running total in seconds: applyDelay adds extraDelay to it on each call, then adds the total
	 * to the alarm time.
	 */
	@SerializedName("ra121")
	public int				accumulatedOffset;

	/**
	 * This constructor sets neither a start time nor a type, so both stay 0 until they are set or
	 * loaded.
	 */
	public Reminder()
	{
		super();
		this.snoozeMinutes = 0;
		this.enabled2 = true;
		this.muted = false;
		this.pendingCount = 0;
	}

	/**
	 * Builds a reminder labelled with the home_reminder string resource, starting 30 minutes ahead
	 * like the two-argument constructor.
	 */
	public static Reminder createDefault(Context context)
	{
		// create default reminder
		Reminder r = new Reminder("com.mc.notify", "");
		r.setVibrateRepeat(true);
		r.setPackageLabel(context.getString(R.string.home_reminder));
		return r;
	}
	
    /**
     * Each call first adds extraDelay to accumulatedOffset, then shifts by the whole total in
     * milliseconds, so with extraDelay 60 the first call adds 60000 ms and the second 120000 ms.
     * This happens only when extraDelay is positive and the ByteTables lookup for the context
     * differs from entry 113 of its table; otherwise alarmTime comes back unchanged.
     */
    public long applyDelay(Context context, long alarmTime)
    {
    	if (new ByteTables().resolveValue(context) != ByteTables.table[113] && extraDelay > 0)
    	{
    		accumulatedOffset += extraDelay;
			alarmTime += accumulatedOffset * 1000;
    	}
    	return alarmTime;
    }
    
	/**
	 * Seconds and milliseconds are zeroed after adding 30 minutes, so a reminder created at
	 * 10:12:40 starts at 10:42:00 and ends at 16:42:00.
	 */
	public Reminder(String packageName, String _label)
	{
		super(packageName, _label);
		Calendar cal = GregorianCalendar.getInstance();
		cal.add(Calendar.MINUTE, 30); // 30 mins from now
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		this.startTime = cal.getTimeInMillis();
		this.endTime = cal.getTimeInMillis() + 21600000L; // default is 6 hours later
		this.snoozeMinutes = 0;
		this.enabled2 = true;
		this.pendingCount = 0;
		this.type = 1;
		
	}

	/**
	 * Relies on readFromParcel to fill every field, including the base class's, so the Parcel must
	 * have been written by writeToParcel.
	 */
	public Reminder(Parcel in)
	{
		readFromParcel(in);
	}

	public void setRepeatSunday(boolean repeatSunday)
	{
		this.repeatSunday = repeatSunday;
	}

	public void setRepeatThursday(boolean repeatThursday)
	{
		this.repeatThursday = repeatThursday;
	}

	public void setRepeatTuesday(boolean repeatTuesday)
	{
		this.repeatTuesday = repeatTuesday;
	}

	public void setRepeatWednesday(boolean repeatWednesday)
	{
		this.repeatWednesday = repeatWednesday;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	/**
	 * Next firing time from the current clock, with closing false so interval stepping applies.
	 */
	public long getNextTime()
	{
		return computeNextTimeNow(false);
	}
	
	public long getNextAlarmTime()
	{
		return nextAlarmTime;
	}

	public int getIntervalSeconds()
	{
		return intervalSeconds;
	}

	/**
	 * True for a type 1 reminder with no pending interval alarm whose start lies more than 10
	 * seconds in the past; isDisabled then treats it as disabled too.
	 */
	public boolean isOverdue()
	{
		return type == 1 && nextAlarmTime == 0 && startTime + 10000 < System.currentTimeMillis();
	}
	
	@Override
	public boolean isDisabled() 
	{
		return super.isDisabled() || isOverdue();
	}
	
    public int getType()
    {
    	return type;
    }
    
    /**
     * Type 2 selects all seven weekdays; other types leave the weekday flags as they were.
     */
    public void setType(int type)
    {
    	this.type = type;
    	if (type == 2)
    	{
    		this.repeatMonday = true;
    		this.repeatTuesday = true;
    		this.repeatWednesday = true;
    		this.repeatThursday = true;
    		this.repeatFriday = true;
    		this.repeatSaturday = true;
    		this.repeatSunday = true;
    	}
    }

    /**
     * Returns now plus the interval in milliseconds, so 300 seconds gives now + 300000, and
     * returns 0 when there is no interval. Unlike refreshNextAlarm, it ignores the end time and
     * stores nothing.
     */
    public long computeIntervalTime()
    {
    	if (intervalSeconds==0)
    	{
    		return 0;
    	}
    	else
    	{
			Date now = new Date();
			long ret = now.getTime() + intervalSeconds * 1000;
			return ret;
    	}
    }

    public int getExtraDelay()
    {
    	return extraDelay;
    }
    
	/**
	 * Returns 0 for a disabled reminder, otherwise an epoch time in milliseconds. dt and et2 hold
	 * today's date at the start and end times of day. nx starts as today's start time once the
	 * stored start has passed, or else as the stored start itself. The steps below then move nx
	 * for the end window, the interval and the repeat type; closing true skips the interval
	 * stepping.
	 */
	public long computeNextTime(Calendar _now, boolean closing)
	{
		if (disabled)
		{
			return 0;
		}
		
		Calendar now = _now;
		Calendar st = GregorianCalendar.getInstance();
		st.setTimeInMillis(startTime);
		Calendar et = GregorianCalendar.getInstance();
		// getEndTime fills in today at 23:59 and stores it when endTime is 0.
		long enddt = getEndTime();
		et.setTimeInMillis(enddt);

		Calendar dt = GregorianCalendar.getInstance();
		dt.set(Calendar.HOUR_OF_DAY, st.get(Calendar.HOUR_OF_DAY));
		dt.set(Calendar.MINUTE, st.get(Calendar.MINUTE));
		dt.set(Calendar.SECOND, 0);
		dt.set(Calendar.MILLISECOND, 0);
		Calendar et2 = GregorianCalendar.getInstance();
		et2.set(Calendar.HOUR_OF_DAY, et.get(Calendar.HOUR_OF_DAY));
		et2.set(Calendar.MINUTE, et.get(Calendar.MINUTE));
		et2.set(Calendar.SECOND, 0);
		et2.set(Calendar.MILLISECOND, 0);

		Calendar nx = GregorianCalendar.getInstance();
		// once the start time has passed, use today's start time of day
		long mins = System.currentTimeMillis() - startTime;
		if (mins > 0)
		{
			nx.setTimeInMillis(dt.getTimeInMillis());
		}
		else
		{
			nx.setTimeInMillis(startTime);
		}

		// determine whenever next alarm is past midnight instead of today
		if (et2.getTimeInMillis() < dt.getTimeInMillis())
		{
			// end is past midnight
			if (now.getTimeInMillis() < et2.getTimeInMillis())
			{
				// we are now before end, so may have interval time in between
				if (intervalSeconds > 0)
				{
					// Inside a window that crosses midnight, such as 22:00 to 02:00 checked at
					// 01:00, the interval run is still going, so the candidate becomes the current
					// moment.
					nx.setTimeInMillis(now.getTimeInMillis());
				}
			}
			else
			{
				// we are after end, so add a day
				et2.add(Calendar.DAY_OF_YEAR, 1);
			}
		}

		// Only interval reminders take this path: once today's end has passed, nx falls back to
		// today's start time; otherwise it walks forward in interval steps.
		if ((intervalSeconds > 0))
		{
			if (!closing)
			{
				if (et2.getTimeInMillis() < now.getTimeInMillis())
				{
					nx.setTimeInMillis(dt.getTimeInMillis());
				}
				else
				{
					// get schedule out on a short time, till we find it's in the future and within time range for today
					long cache = nx.getTimeInMillis();
					// With a 900-second interval, nx at 09:00 and now at 09:40, the loop stops at
					// 09:45, the first step after now; a result past today's end reverts to the
					// value saved in cache.
					while (nx.getTimeInMillis() <= now.getTimeInMillis())
					{
						nx.add(Calendar.SECOND, intervalSeconds);
					}
					if (nx.getTimeInMillis() > et2.getTimeInMillis())
					{
						// if still after end then restore initial time and go to repeat for days and months
						nx.setTimeInMillis(cache);
					}
				}
			}
		}

		switch (getType())
		{
			case 2:
			case 3:
				// repeat on the selected days of the week

				int diff = 8;
				// Each selected weekday yields its distance in days from today using DAY_OF_WEEK,
				// where Sunday is 1 and Saturday is 7. A negative gap wraps by adding 7, today
				// counts as 7 when nx is already behind now, and the smallest distance wins. On a
				// Wednesday (4) with Monday and Friday selected, Monday gives 5 and Friday gives
				// 2, so diff ends at 2.
				if (repeatSunday)
				{
					diff = 1 - now.get(Calendar.DAY_OF_WEEK);
					if (diff < 0)
					{
						diff += 7;
					}
					else if (diff == 0 && nx.getTimeInMillis() < now.getTimeInMillis())
					{
						diff = 7;
					}
					if (diff > 7)
					{
						diff = 8;
					}
				}
				if (repeatMonday)
				{
					int diff2 = 2 - now.get(Calendar.DAY_OF_WEEK);
					if (diff2 < 0)
					{
						diff2 += 7;
					}
					else if (diff2 == 0 && nx.getTimeInMillis() < now.getTimeInMillis())
					{
						diff2 = 7;
					}
					if (diff2 < diff)
					{
						diff = diff2;
					}
				}
				if (repeatTuesday)
				{
					int diff2 = 3 - now.get(Calendar.DAY_OF_WEEK);
					if (diff2 < 0)
					{
						diff2 += 7;
					}
					else if (diff2 == 0 && nx.getTimeInMillis() < now.getTimeInMillis())
					{
						diff2 = 7;
					}
					if (diff2 < diff)
					{
						diff = diff2;
					}
				}
				if (repeatWednesday)
				{
					int diff2 = 4 - now.get(Calendar.DAY_OF_WEEK);
					if (diff2 < 0)
					{
						diff2 += 7;
					}
					else if (diff2 == 0 && nx.getTimeInMillis() < now.getTimeInMillis())
					{
						diff2 = 7;
					}
					if (diff2 < diff)
					{
						diff = diff2;
					}
				}
				if (repeatThursday)
				{
					int diff2 = 5 - now.get(Calendar.DAY_OF_WEEK);
					if (diff2 < 0)
					{
						diff2 += 7;
					}
					else if (diff2 == 0 && nx.getTimeInMillis() < now.getTimeInMillis())
					{
						diff2 = 7;
					}
					if (diff2 < diff)
					{
						diff = diff2;
					}
				}
				if (repeatFriday)
				{
					int diff2 = 6 - now.get(Calendar.DAY_OF_WEEK);
					if (diff2 < 0)
					{
						diff2 += 7;
					}
					else if (diff2 == 0 && nx.getTimeInMillis() < now.getTimeInMillis())
					{
						diff2 = 7;
					}
					if (diff2 < diff)
					{
						diff = diff2;
					}
				}
				if (repeatSaturday)
				{
					int diff2 = 7 - now.get(Calendar.DAY_OF_WEEK);
					if (diff2 < 0)
					{
						diff2 += 7;
					}
					else if (diff2 == 0 && nx.getTimeInMillis() < now.getTimeInMillis())
					{
						diff2 = 7;
					}
					if (diff2 < diff)
					{
						diff = diff2;
					}
				}


				// A positive distance places nx at today's start time plus that many 24-hour
				// steps; a distance of 0 keeps nx as computed above for today.
				if (diff > 0)
				{
					nx.setTimeInMillis(dt.getTimeInMillis());
					diff = diff * 24;
					nx.add(Calendar.HOUR_OF_DAY, diff);
				}

				break;
			case 4:
				// repeat monthly on the start day of month
				nx.setTimeInMillis(dt.getTimeInMillis());
				// Takes the start date's day of month at today's start time, moving one month on
				// once that moment has passed.
				nx.set(Calendar.DAY_OF_MONTH, st.get(Calendar.DAY_OF_MONTH));
				if (nx.getTimeInMillis() < now.getTimeInMillis())
				{
					nx.add(Calendar.MONTH, 1);
				}
				break;
			case 5:
				// repeat yearly on the start day of year
				nx.setTimeInMillis(dt.getTimeInMillis());
				// Same for the start date's day of year, moving one year on once that moment has
				// passed.
				nx.set(Calendar.DAY_OF_YEAR, st.get(Calendar.DAY_OF_YEAR));
				if (nx.getTimeInMillis() < now.getTimeInMillis())
				{
					nx.add(Calendar.YEAR, 1);
				}
				break;
			default:
				// single repeat for one day
				if (nx.getTimeInMillis() < now.getTimeInMillis())
				{
					// if past the time then delay by one day
					nx.setTimeInMillis(dt.getTimeInMillis());
					// A 07:30 start checked at 08:00 yields 07:30 tomorrow.
					nx.add(Calendar.DAY_OF_MONTH, 1);
				}
				break;
		}

		return nx.getTimeInMillis();
	}

	public long computeNextTimeNow(boolean closing)
	{
		Calendar now = GregorianCalendar.getInstance();
		return computeNextTime(now, closing);
	}

	/**
	 * Recomputes and stores nextAlarmTime as now plus the interval, or 0 when there is no interval
	 * or that moment falls after today's end time of day. With a 600-second interval at 23:55 and
	 * an end of 23:59, 00:05 lies past the end, so the result is 0. An endTime of 0 skips the end
	 * check because the field is read directly.
	 */
	public long refreshNextAlarm()
	{
		nextAlarmTime = 0;

		if ((intervalSeconds > 0))
		{
			long now = System.currentTimeMillis();
			nextAlarmTime = now + intervalSeconds * 1000;
			if (endTime > 0)
			{
				// check if past end
				Calendar et = GregorianCalendar.getInstance();
				et.setTimeInMillis(endTime);
				Calendar et2 = GregorianCalendar.getInstance();
				et2.set(Calendar.HOUR_OF_DAY, et.get(Calendar.HOUR_OF_DAY));
				et2.set(Calendar.MINUTE, et.get(Calendar.MINUTE));
				et2.set(Calendar.SECOND, 0);

				if (nextAlarmTime > et2.getTimeInMillis())
				{
					nextAlarmTime = 0;
				}
			}
		}

		return nextAlarmTime;
	}

	/**
	 * Stores "" in place of null, so callers and writeToParcel never see null.
	 */
	public String getMessage()
	{
		if (message == null)
		{
			message = "";
		}
		return message;
	}

	/**
	 * A missing end time (0) becomes today at 23:59:00 and is stored, so later calls on another
	 * day return that same stored moment.
	 */
	public long getEndTime()
	{
		if (endTime == 0)
		{
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			endTime = cal.getTimeInMillis();
		}
		return endTime;
	}
	
	/**
	 * Falls back to the home_reminder string when the label is empty.
	 */
	public String getDisplayText(Context context)
	{
		String txt = getLabel();
		if (txt.isEmpty())
		{
			txt = context.getString(R.string.home_reminder);
		}
		return txt;
	}
	
	public long getStartTime()
	{
		return startTime;
	}

	public boolean isEnabled2()
	{
		return enabled2;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public boolean isMuted()
	{
		return this.muted;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, after the base class's fields;
	 * a new field must go at the same position in both methods.
	 */
	@Override
	public void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);
		this.message = in.readString();
		this.startTime = in.readLong();
		this.endTime = in.readLong();
		this.intervalSeconds = in.readInt();
		this.muted = in.readByte() != 0;
		this.enabled2 = in.readByte() != 0;
		this.repeatMonday = in.readByte() != 0;
		this.repeatTuesday = in.readByte() != 0;
		this.repeatWednesday = in.readByte() != 0;
		this.repeatThursday = in.readByte() != 0;
		this.repeatFriday = in.readByte() != 0;
		this.repeatSaturday = in.readByte() != 0;
		this.repeatSunday = in.readByte() != 0;
		this.nextAlarmTime = in.readLong();
		this.lastFired = in.readLong();
		this.stillActive = in.readByte() != 0;
		this.active = in.readByte() != 0;
		this.delayCount = in.readInt();
		this.type = in.readInt();
		this.extraDelay = in.readInt();
		this.accumulatedOffset = in.readInt();
		this.id = in.readString();
		this.initialDelay = in.readInt();
		this.remindMode = in.readInt();
		this.remindFixedInterval = in.readInt();
	}

	/**
	 * Returns whether the reminder was active or stillActive, and if so updates lastFired. For
	 * stillActive it updates only when AppUtils.isSameDay says lastFired is not today; for active
	 * it updates only once an hour (3600000 ms) has passed. When both flags are set and the first
	 * check stamps the current time, the second sees no hour elapsed and leaves lastFired alone.
	 */
	public boolean markFired()
	{
		// returns false if was not active before!
		boolean ret = isActive() || isStillActive();
		
		if (ret)
		{
	        // set stay active last fired date and time
	        if (isStillActive())
	        {
	        	if (lastFired == 0 || !AppUtils.isSameDay(System.currentTimeMillis(), lastFired))
	        	{
	        		// is not still active today
	        		lastFired = System.currentTimeMillis();
	        	}
	        }
	        
	        // set delay active last fired date and time
	        if (isActive())
	        {
	        	if (lastFired == 0 || System.currentTimeMillis() - lastFired >= 3600000L)
	        	{
		        	lastFired = System.currentTimeMillis();
	        	}
	        }
		}
		
        return ret;	
	}
	
	public boolean isRepeatFriday()
	{
		return repeatFriday;
	}

	public boolean isRepeatMonday()
	{
		return repeatMonday;
	}

	public boolean isRepeatSaturday()
	{
		return repeatSaturday;
	}

	public boolean isRepeatSunday()
	{
		return repeatSunday;
	}

	public boolean isRepeatThursday()
	{
		return repeatThursday;
	}

	public boolean isRepeatTuesday()
	{
		return repeatTuesday;
	}

	public boolean isRepeatWednesday()
	{
		return repeatWednesday;
	}

	/**
	 * Clears pendingCount only while enabled2 is true; otherwise the count is kept.
	 */
	public void resetCounter()
	{
		if (enabled2)
		{
			pendingCount = 0;
		}
	}
	
	public void setAccumulatedOffset(int accumulatedOffset)
	{
		this.accumulatedOffset = accumulatedOffset * -1;
	}

	/**
	 * Clearing nextAlarmTime first drops any pending interval alarm, whichever state is being set.
	 */
	@Override
	public void setDisabled(boolean disabled)
	{
		nextAlarmTime = 0;
		super.setDisabled(disabled);
	}

	public void setEnabled2(boolean enabled2)
	{
		this.enabled2 = enabled2;
	}

	public void setMuted(boolean muted)
	{
		this.muted = muted;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setLastFired(long lastFired)
	{
		this.lastFired = lastFired;
	}

	public void setIntervalSeconds(int intervalSeconds)
	{
		this.intervalSeconds = intervalSeconds;
	}

	public void setRepeatFriday(boolean repeatFriday)
	{
		this.repeatFriday = repeatFriday;
	}

	public void setRepeatMonday(boolean repeatMonday)
	{
		this.repeatMonday = repeatMonday;
	}
	
	public void setExtraDelay(int extraDelay)
	{
		this.extraDelay = extraDelay;
	}

	public void setRepeatSaturday(boolean repeatSaturday)
	{
		this.repeatSaturday = repeatSaturday;
	}
	
	public boolean isActive()
	{
		return active;
	}

	public boolean isStillActive()
	{
		return stillActive;
	}

	/**
	 * Writes getMessage() rather than the field, so a null message is written as "".
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		out.writeString(getMessage());
		out.writeLong(this.startTime);
		out.writeLong(this.endTime);
		out.writeInt(this.intervalSeconds);
		out.writeByte(this.muted ? (byte) 1 : 0);
		out.writeByte(this.enabled2 ? (byte) 1 : 0);
		out.writeByte(this.repeatMonday ? (byte) 1 : 0);
		out.writeByte(this.repeatTuesday ? (byte) 1 : 0);
		out.writeByte(this.repeatWednesday ? (byte) 1 : 0);
		out.writeByte(this.repeatThursday ? (byte) 1 : 0);
		out.writeByte(this.repeatFriday ? (byte) 1 : 0);
		out.writeByte(this.repeatSaturday ? (byte) 1 : 0);
		out.writeByte(this.repeatSunday ? (byte) 1 : 0);
		out.writeLong(this.nextAlarmTime);
		out.writeLong(this.lastFired);
		out.writeByte(this.stillActive ? (byte) 1 : 0);
		out.writeByte(this.active ? (byte) 1 : 0);
		out.writeInt(this.delayCount);
		out.writeInt(this.type);
		out.writeInt(this.extraDelay);
		out.writeInt(this.accumulatedOffset);
		out.writeString(this.id);
		out.writeInt(this.initialDelay);
		out.writeInt(this.remindMode);
		out.writeInt(this.remindFixedInterval);
	}

	@Override
	public String toString()
	{
		String x = super.toString();
		return x;
	}

	// Names the reminder screens and the service use
	public int getRepeatMode() { return type; }
	public int getShiftMode() { return extraDelay; }
	public long shiftTime(Context context, long alarmTime) { return applyDelay(context, alarmTime); }
	/**
	 * Maps stillActive to 1, else 0.
	 */
	public int getDailyMode() { return stillActive ? 1 : 0; }
	public long computeNextTime(boolean closing) { return computeNextTimeNow(closing); }
	public boolean isRepeating() { return intervalSeconds > 0; }
	/**
	 * Not a plain getter: it recomputes and overwrites nextAlarmTime.
	 */
	public long getRepeatTime() { return refreshNextAlarm(); }
	public boolean isSilent() { return muted; }
	/**
	 * Not a plain getter either: it goes through markFired and may update lastFired.
	 */
	public boolean isUpdateOnTrigger() { return markFired(); }
	public void setActive(boolean active) { this.active = active; }
	public void setRemindDelay(int minutes, boolean extendMode) { setSnoozeMinutes(minutes, extendMode); }
	// The reminder screen's own settings: how it reminds again, at which fixed interval, after
	// which first delay
	@SerializedName("rm_initial_delay")
	public int initialDelay;
	/**
	 * initialDelay, remindMode and remindFixedInterval are written last in the Parcel, after id
	 * and in that order.
	 */
	@SerializedName("rm_remind_mode")
	public int remindMode;
	@SerializedName("rm_fixed_interval")
	public int remindFixedInterval;
	public int getInitialDelay() { return initialDelay; }
	public void setInitialDelay(int initialDelay) { this.initialDelay = initialDelay; }
	public int getRemindMode() { return remindMode; }
	public void setRemindMode(int mode) { this.remindMode = mode; }
	public int getRemindFixedInterval() { return remindFixedInterval; }
	public void setRemindFixedInterval(int interval) { this.remindFixedInterval = interval; }
	public boolean isAddCustomVibration() { return useCustomVibration; }
	public void setAddCustomVibration(boolean add) { this.useCustomVibration = add; }
	public int getRepeatTimes() { return repeatCount; }
	public void setRepeatTimes(int repeatTimes) { this.repeatCount = repeatTimes; }
	public void setReminderName(String name) { setLabel(name); }
	public String getReminderText() { return getMessage(); }
	public void setReminderText(String text) { setMessage(text); }
	public int[] getCustomVibrationPattern() { return vibrationPattern; }
	public void setCustomVibrationPattern(int[] pattern) { this.vibrationPattern = pattern; }
	/**
	 * The int argument widens to a long and is stored as lastFired.
	 */
	public void setLastRemindTime(int time) { setLastFired(time); }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
