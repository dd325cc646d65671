/*
 * Wraps one int for binder transfer; an instance can start empty, from a given value, or from a
 * Parcel.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IntValue implements Parcelable {
	public int value;
	
	public IntValue() {
	}
	
	public IntValue(Parcel in) {
		readFromParcel(in);
	}
	
	public IntValue(int value) {
		// Routes through setValue, so both ways of setting value share one path.
		setValue(value);
	}
	
	public int getValue() {
		return value;
	}
	
	public void readFromParcel(Parcel in) {
		value = in.readInt();
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof IntValue) {
			return value == ((IntValue) o).getValue();
		}
		// Non-IntValue arguments, including null, fall back to Object identity, so the result is
		// false.
		return super.equals(o);
	}
	
	@Override
	public String toString() {
		// Yields the decimal text of value, e.g. 42 gives "42" and -7 gives "-7".
		return "" + value;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(value);
	}
	
	public static final Creator<IntValue> CREATOR = new Creator<IntValue>() {
		@Override
		public IntValue createFromParcel(Parcel in) {
			return new IntValue(in);
		}
		
		@Override
		public IntValue[] newArray(int size) {
			return new IntValue[size];
		}
	};
	
}
