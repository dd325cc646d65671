/*
 * Holds an int result and a byte array of auth data for Parcel transfer, written int first, then
 * array. Both the Parcel constructor and CREATOR go through readFromParcel, so there is one read
 * path.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthOut implements Parcelable{
	public int result;
	public byte[] authData;
	
	public AuthOut() {
	
	}
	
	/**
	 * Refills an existing instance in write order; it is also the body of the Parcel constructor.
	 */
	public void readFromParcel(Parcel source) {
        this.result = source.readInt();
        this.authData = source.createByteArray();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.result);
		dest.writeByteArray(this.authData);
	}

	public AuthOut(Parcel source) {
        readFromParcel(source);
    }
	
	public static final Creator<AuthOut> CREATOR = new Creator<AuthOut>() {
		@Override
		public AuthOut createFromParcel(Parcel source) {
			return new AuthOut(source);
		}

		@Override
		public AuthOut[] newArray(int size) {
			return new AuthOut[size];
		}
	};
}
