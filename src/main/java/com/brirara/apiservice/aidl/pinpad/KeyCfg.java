/*
 * Describes a key by type, usage, mode, index and version, and parcels it as byte, string, string,
 * byte, byte. Each char field travels as a one-character string, because it has no direct char
 * write here.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyCfg implements Parcelable {
	public byte keyType;
	public char keyUsage;
	public char keyMode;
	public byte keyIndex;
	public byte keyVersion;
	
	public KeyCfg() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.keyType);
	    // String.valueOf turns the char into a one-character string; the constructor reads it back
	    // with charAt(0).
	    dest.writeString(String.valueOf(this.keyUsage));
	    dest.writeString(String.valueOf(this.keyMode));
	    dest.writeByte(this.keyIndex);
	    dest.writeByte(this.keyVersion);
	}

	public KeyCfg(Parcel in) {
		this.keyType = in.readByte();
		// charAt(0) recovers the single character written by String.valueOf(keyUsage).
		this.keyUsage = in.readString().charAt(0);
		this.keyMode = in.readString().charAt(0);
		this.keyIndex = in.readByte();
		this.keyVersion = in.readByte();
	}
	
	public static final Creator<KeyCfg> CREATOR = new Creator<KeyCfg>() {
		@Override
		public KeyCfg createFromParcel(Parcel in) {
			return new KeyCfg(in);
		}

		@Override
		public KeyCfg[] newArray(int size) {
			return new KeyCfg[size];
		}
	};
}
