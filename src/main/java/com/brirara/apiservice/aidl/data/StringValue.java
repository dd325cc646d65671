/*
 * Wraps one String for binder transfer, using writeString and readString, which carry null as well
 * as text.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StringValue implements Parcelable {
	public String value;
	
	public StringValue() {
	}
	
	public StringValue(Parcel in) {
		readFromParcel(in);
	}
	
	public String getValue() {
		return value;
	}
	
	public void readFromParcel(Parcel in) {
		value = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		// Content comparison happens only when value is non-null; with a null value, equality
		// falls back to identity, so two instances both holding null are equal only if they are
		// the same object.
		if (value != null && o != null && o instanceof StringValue) {
			return value.equals(((StringValue) o).getValue());
		}
		return super.equals(o);
	}
	
	@Override
	public String toString() {
		return value;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
	}
	
	public static final Creator<StringValue> CREATOR = new Creator<StringValue>() {
		@Override
		public StringValue createFromParcel(Parcel in) {
			return new StringValue(in);
		}
		
		@Override
		public StringValue[] newArray(int size) {
			return new StringValue[size];
		}
	};
	
}
