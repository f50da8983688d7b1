/*
 * A find-and-replace text pair with an on/off flag, carried through Gson under single-letter keys
 * and through a Parcel. Equality and hashing use only the find and replace texts, read through
 * getters that turn null into "".
 */
package com.mc.notify.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import annotation.Alias;

public class ReplaceText implements Parcelable
{
	@SerializedName("a")
	@Alias(name="a")
	public String find;
	@SerializedName("b")
	@Alias(name="b")
	public String replace;
	@SerializedName("c")
	@Alias(name="c")
	public boolean enabled;

	/**
	 * Defaults to empty texts and enabled, so a new instance is enabled but not complete.
	 */
	public ReplaceText()
	{
		find = "";
		replace = "";
		enabled = true;
	}

	public static final Parcelable.Creator<ReplaceText> CREATOR = new Parcelable.Creator<ReplaceText>()
	{
		@Override
		public ReplaceText createFromParcel(Parcel in)
		{
			return new ReplaceText(in);
		}

		@Override
		public ReplaceText[] newArray(int size)
		{
			return new ReplaceText[size];
		}
	};

	/**
	 * Both texts must be non-empty, so a pair that replaces with "" counts as incomplete.
	 */
	public boolean isComplete()
	{
		return !TextUtils.isEmpty(find) && !TextUtils.isEmpty(replace);
	}

	public String getFind()
	{
		if (find == null)
		{
			find = "";
		}
		return find;
	}
	
	public void setFind(String find)
	{
		this.find = find;
	}
	
	public String getReplace()
	{
		if (replace == null)
		{
			replace = "";
		}
		return replace;
	}
	
	public void setReplace(String replace)
	{
		this.replace = replace;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || !(o instanceof ReplaceText))
        {
            return false;
        }

        ReplaceText rt = (ReplaceText) o;

        // Ignores enabled, and a null text compares equal to "" because the getters normalize it.
        return (getFind().equals(rt.getFind()) && getReplace().equals(rt.getReplace()));
    }

    @Override
    public int hashCode()
    {
        // Built from the same two normalized texts as equals, so equal pairs hash alike.
        return 31 * getFind().hashCode() + getReplace().hashCode();
    }

    /**
     * Reads in the order writeToParcel writes: find, replace, then enabled as a byte.
     */
    public ReplaceText(Parcel in)
	{
        this.find = in.readString();
        this.replace = in.readString();
        this.enabled = in.readByte() != 0;
    }

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
        out.writeString(find);
        out.writeString(replace);
        out.writeByte(enabled ? (byte) 1 : 0);
    }


}
