/*
 * Bundles the inputs for an offline PIN check, a try count, timeout, key type and PIN data, and
 * parcels them as byte, int, byte, byte array. Both constructors set all four fields. The Parcel
 * constructor reads them back in write order, and CREATOR uses it.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflinePinVerify implements Parcelable {
	   public byte tryCount;
	   public int timeout;
	   public byte keyType;
	   public byte[] pinData;

	public OfflinePinVerify(byte tryCount, int timeout, byte keyType, byte[] pinData) {
		this.tryCount = tryCount;
		this.timeout = timeout;
		this.keyType = keyType;
		this.pinData = pinData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.tryCount);
		dest.writeInt(this.timeout);
		dest.writeByte(this.keyType);
		dest.writeByteArray(this.pinData);
	}

	/**
	 * Must mirror writeToParcel's order; reading timeout before tryCount would misalign the int
	 * and byte reads.
	 */
	public OfflinePinVerify(Parcel in) {
		this.tryCount = in.readByte();
		this.timeout = in.readInt();
		this.keyType = in.readByte();
		this.pinData = in.createByteArray();
	}

	public static final Parcelable.Creator<OfflinePinVerify> CREATOR = new Parcelable.Creator<OfflinePinVerify>() {
		@Override
		public OfflinePinVerify createFromParcel(Parcel source) {
			return new OfflinePinVerify(source);
		}

		@Override
		public OfflinePinVerify[] newArray(int size) {
			return new OfflinePinVerify[size];
		}
	};
}
