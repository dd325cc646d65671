/*
 * Carries a byte payload, a one-byte status and a byte signature across a Binder boundary as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order: payload,
 * status, signature.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Final transaction data.
 */
public class FinalData implements Parcelable {

    public byte[] payload;
    public byte status;
    public byte[] signature;

    public byte[] getPayload() {
	return payload;
    }

    public byte getStatus() {
	return status;
    }

    public byte[] getSignature() {
	return signature;
    }

    public void setPayload(byte[] payload) {
	this.payload = payload;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    public void setStatus(byte status) {
	this.status = status;
    }

    public void setSignature(byte[] signature) {
	this.signature = signature;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
	out.writeByteArray(payload);
	out.writeByte(status);
	out.writeByteArray(signature);
    }

    public static final Creator<FinalData> CREATOR = new Creator<FinalData>() {

	@Override
	public FinalData createFromParcel(Parcel in) {
	    FinalData object = new FinalData();
	    object.setPayload(in.createByteArray());
	    object.setStatus(in.readByte());
	    object.setSignature(in.createByteArray());
	    return object;
	}

	@Override
	public FinalData[] newArray(int size) {
	    return new FinalData[size];
	}
    };
}
