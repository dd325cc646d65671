/*
 * Wraps one byte array for binder transfer, writing it with writeByteArray and reading it back
 * with createByteArray.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BytesValue implements Parcelable {
	public byte[] value;
	
	public BytesValue() {
	}
	
	public BytesValue(Parcel in) {
		readFromParcel(in);
	}
	
	public byte[] getValue() {
		return value;
	}
	
	public void readFromParcel(Parcel in) {
		// createByteArray allocates a fresh array of the recorded length; an array written as null
		// reads back as null.
		value = in.createByteArray();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(value);
	}
	
	public static final Creator<BytesValue> CREATOR = new Creator<BytesValue>() {
		@Override
		public BytesValue createFromParcel(Parcel in) {
			return new BytesValue(in);
		}
		
		@Override
		public BytesValue[] newArray(int size) {
			return new BytesValue[size];
		}
	};
	
}
