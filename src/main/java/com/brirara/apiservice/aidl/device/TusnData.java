/*
 * Parcelable holder of an int type and two strings, serialNumber and tusnCode, parceled in that
 * order.
 */
package com.brirara.apiservice.aidl.device;

import android.os.Parcel;
import android.os.Parcelable;

public class TusnData implements Parcelable {
	public int type;
	public String serialNumber;
	public String tusnCode;
	
	public TusnData() {
	}
	
	/**
	 * Reads in the same order writeToParcel writes; e.g. swapping the two string writes alone
	 * would put the serial number into tusnCode.
	 */
	public TusnData(Parcel in) {
		type = in.readInt();
		serialNumber = in.readString();
		tusnCode = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.serialNumber);
		dest.writeString(this.tusnCode);
	}
	
	public static final Creator<TusnData> CREATOR = new Creator<TusnData>() {
		@Override
		public TusnData createFromParcel(Parcel in) {
			return new TusnData(in);
		}
		
		@Override
		public TusnData[] newArray(int size) {
			return new TusnData[size];
		}
	};
	
}
