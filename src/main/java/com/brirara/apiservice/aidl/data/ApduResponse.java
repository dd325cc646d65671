/*
 * Parcelable holder for an APDU response: an int statusCode, a byte array responseData and two
 * single bytes, sw1 and sw2.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ApduResponse implements Parcelable {
	
	public int statusCode;
	public byte sw1;
	public byte sw2;
	public byte[] responseData;
	
	public ApduResponse() {
	}
	
	public ApduResponse(Parcel in) {
		statusCode = in.readInt();
		// Parcel order is statusCode, responseData, sw1, sw2 rather than declaration order;
		// writeToParcel must keep the same sequence.
		responseData = in.createByteArray();
		sw1 = in.readByte();
		sw2 = in.readByte();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(statusCode);
		dest.writeByteArray(responseData);
		dest.writeByte(sw1);
		dest.writeByte(sw2);
	}
	
	public static final Creator<ApduResponse> CREATOR = new Creator<ApduResponse>() {
		@Override
		public ApduResponse createFromParcel(Parcel in) {
			return new ApduResponse(in);
		}
		
		@Override
		public ApduResponse[] newArray(int size) {
			return new ApduResponse[size];
		}
	};
	
}
