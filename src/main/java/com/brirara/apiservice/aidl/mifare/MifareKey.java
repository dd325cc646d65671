/*
 * Carries a Mifare key's bytes together with its type, index and length across Binder.
 * writeToParcel and the Parcel constructor share one field order, with the byte array first.
 */
package com.brirara.apiservice.aidl.mifare;

import android.os.Parcel;
import android.os.Parcelable;

public class MifareKey implements Parcelable {

	/**
	 * 密钥数据
	 * Key data
	 */
	public byte[] keyData;

	/**
	 * 密钥类型(Key type)
	 */
	public int keyType;

	/**
	 * 密钥索引
	 * Key index
	 */
	public int keyNumber;

	/**
	 * 密钥长度(Key length)
	 */
	public int keyLength;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// keyLength travels as its own int and is not computed from keyData here. A null keyData
		// is written as a null array and read back as null.
		dest.writeByteArray(keyData);
		dest.writeInt(keyType);
		dest.writeInt(keyNumber);
		dest.writeInt(keyLength);
	}

	public MifareKey(Parcel src){
		keyData = src.createByteArray();
		keyType = src.readInt();
		keyNumber = src.readInt();
		keyLength = src.readInt();
	}

	public MifareKey() {
	}

	public static final Creator<MifareKey> CREATOR = new Creator<MifareKey>() {
		public MifareKey createFromParcel(Parcel source) {
			return new MifareKey(source);
		}

		public MifareKey[] newArray(int size) {
			return new MifareKey[size];
		}
	};
}
