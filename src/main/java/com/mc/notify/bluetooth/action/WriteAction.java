/*
 * Base action whose start and cancel do nothing and whose Parcel form holds no data, so
 * unparceling yields a fresh empty instance; subclasses override start.
 */
package com.mc.notify.bluetooth.action;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.action.Action;

public class WriteAction implements Action, Parcelable {
	
	@Override
	public void start(Context context) {}
	
	@Override
	public void cancel() {}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {}
	
	public WriteAction() {}
	
	public WriteAction(Parcel in) {}
	
	/**
	 * Required by Parcelable; reads no fields from the source.
	 */
	public static final Creator<WriteAction> CREATOR = new Creator<WriteAction>() {
		public WriteAction createFromParcel(Parcel source) {
			return new WriteAction(source);
		}
		
		public WriteAction[] newArray(int size) {
			return new WriteAction[size];
		}
	};
}
