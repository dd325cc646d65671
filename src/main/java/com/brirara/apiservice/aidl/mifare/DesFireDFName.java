/*
 * Carries a DESFire DF's id, index and name across Binder as a Parcelable. writeToParcel and
 * readFromParcel encode the three fields in one fixed order, and CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.brirara.apiservice.aidl.mifare;

import android.os.Parcel;
import android.os.Parcelable;

public class DesFireDFName implements Parcelable {

	/**
	 * DF唯一标识符
	 * DF unique identifier
	 */
	public long dfId;

	/**
	 * DF索引号
	 * DF index number
	 */
	public int dfIndex;

	/**
	 * DF名称
	 * DF name
	 */
	public String dfName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// readFromParcel must take the fields in this same long, int, string order, or every later
		// value would be read from the wrong bytes.
		dest.writeLong(dfId);
		dest.writeInt(dfIndex);
		dest.writeString(dfName);
	}

	public void readFromParcel(Parcel src){
		dfId = src.readLong();
		dfIndex = src.readInt();
		dfName = src.readString();
	}

	public DesFireDFName(Parcel src){
		readFromParcel(src);
	}

	public DesFireDFName() {
	}

	public static final Creator<DesFireDFName> CREATOR = new Creator<DesFireDFName>() {
		public DesFireDFName createFromParcel(Parcel source) {
			return new DesFireDFName(source);
		}

		public DesFireDFName[] newArray(int size) {
			return new DesFireDFName[size];
		}
	};

}
