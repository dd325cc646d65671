/*
 * Wraps one boolean so it can cross a binder call, encoding it in the parcel as the int 1 or 0.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BooleanValue implements Parcelable {
	public boolean value;
	
	public BooleanValue() {
	}
	
	public BooleanValue(Parcel in) {
		readFromParcel(in);
	}
	
	public boolean getValue() {
		return value;
	}
	
	public void readFromParcel(Parcel in) {
		// Only the int 1 reads as true; any other value, such as 2, reads as false.
		value = (1 == in.readInt());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof BooleanValue) {
			return value == ((BooleanValue) o).getValue();
		}
		// Anything that is not a BooleanValue, including null, falls back to identity comparison
		// and so yields false.
		return super.equals(o);
	}
	
	@Override
	public String toString() {
		return value ? "true" : "false";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(value ? 1 : 0);
	}
	
	public static final Creator<BooleanValue> CREATOR = new Creator<BooleanValue>() {
		@Override
		public BooleanValue createFromParcel(Parcel in) {
			return new BooleanValue(in);
		}
		
		@Override
		public BooleanValue[] newArray(int size) {
			return new BooleanValue[size];
		}
	};
	
}
