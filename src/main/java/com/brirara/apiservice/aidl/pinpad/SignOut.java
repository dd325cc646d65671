/*
 * Returns a signing outcome, an int result and a byte array signature, across a Parcel. The Parcel
 * constructor delegates to readFromParcel, so reading has a single path that must match
 * writeToParcel: int first, then the array.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class SignOut implements Parcelable{
	public int result;
	public byte[] signature;
	
	public SignOut() {
	
	}
	
	/**
	 * Reads result before signature, mirroring writeToParcel; it serves both fresh construction
	 * and refilling an existing instance.
	 */
	public void readFromParcel(Parcel source) {
        this.result = source.readInt();
        this.signature = source.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeByteArray(this.signature);
    }

    public SignOut(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SignOut> CREATOR = new Parcelable.Creator<SignOut>() {
        @Override
        public SignOut createFromParcel(Parcel source) {
            return new SignOut(source);
        }

        @Override
        public SignOut[] newArray(int size) {
            return new SignOut[size];
        }
    };
}
