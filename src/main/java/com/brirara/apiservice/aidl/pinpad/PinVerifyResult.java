/*
 * Reports a PIN check outcome as three bytes, status, tries and pinLength, with read-only getters.
 * readFromParcel refills an existing instance, and the Parcel constructor builds a new one. Both
 * read the three bytes in the order writeToParcel writes them, so a change to one read path must
 * also go into the other.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class PinVerifyResult implements Parcelable {
   public byte status;
   public byte tries;
   public byte pinLength;

   public PinVerifyResult() {
   }

   public byte getStatus() {
      return status;
   }

   public byte getTries() {
      return tries;
   }
   

   public byte getPinLength() {
	  return pinLength;
   }

/**
 * Same read sequence as the Parcel constructor, but applied to an instance that already exists.
 */
public void readFromParcel(Parcel source) {
      this.status = source.readByte();
      this.tries = source.readByte();
      this.pinLength = source.readByte();
   }

   @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.status);
		dest.writeByte(this.tries);
		dest.writeByte(this.pinLength);
	}

	/**
	 * Duplicates readFromParcel's order instead of calling it, so the two must be kept in step by
	 * hand.
	 */
	public PinVerifyResult(Parcel in) {
		this.status = in.readByte();
		this.tries = in.readByte();
		this.pinLength = in.readByte();
	}

	public static final Parcelable.Creator<PinVerifyResult> CREATOR = new Parcelable.Creator<PinVerifyResult>() {
		@Override
		public PinVerifyResult createFromParcel(Parcel source) {
			return new PinVerifyResult(source);
		}

		@Override
		public PinVerifyResult[] newArray(int size) {
			return new PinVerifyResult[size];
		}
	};
}
