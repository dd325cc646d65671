/*
 * Holds two pinpad display flags, echo and key tone, and parcels each as one byte. DEFAULT gives a
 * shared starting setting. The Parcel constructor reads the two bytes back in write order.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class PinpadCfg implements Parcelable {
	public boolean pinEcho;
	public boolean keyTone;

	/**
	 * Preset with echo on and key tone off.
	 */
	public final static PinpadCfg DEFAULT = new PinpadCfg(true, false);//默认值

	public PinpadCfg(boolean pinEcho, boolean keyTone) {
		this.pinEcho = pinEcho;
		this.keyTone = keyTone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// true is written as 1 and false as 0; the reader treats any non-zero byte as true.
		dest.writeByte(this.pinEcho ? (byte) 1 : 0);
		dest.writeByte(this.keyTone ? (byte) 1 : 0);
	}

	public PinpadCfg(Parcel in) {
		this.pinEcho = in.readByte() != 0;
		this.keyTone = in.readByte() != 0;
	}

	public static final Parcelable.Creator<PinpadCfg> CREATOR = new Parcelable.Creator<PinpadCfg>() {
		@Override
		public PinpadCfg createFromParcel(Parcel source) {
			return new PinpadCfg(source);
		}

		@Override
		public PinpadCfg[] newArray(int size) {
			return new PinpadCfg[size];
		}
	};
}
