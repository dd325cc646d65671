/*
 * Represents one revocation entry, parceled in the order rid, index, certSn for Binder transfer.
 * The entry holds a registered identifier, a key index and a certificate serial number.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import hex.HexUtil2;

public class PosEmvRevocList implements Parcelable{
	public byte[] rid = new byte[5];      // 注册应用提供商标识
	public byte index = 0;          // 证书公钥索引
	public byte[] certSn = new byte[3];   // 证书序列号

	public PosEmvRevocList() {
		
	}
	
	/**
	 * Stores references directly and does not check array lengths against the 5- and 3-byte
	 * defaults.
	 */
	public PosEmvRevocList(byte[] rid, byte index, byte[] certSn) {
		this.rid = rid;
		this.index = index;
		this.certSn = certSn;
	}
	
	public static final Parcelable.Creator<PosEmvRevocList> CREATOR = new Parcelable.Creator<PosEmvRevocList>() {

		@Override
		public PosEmvRevocList createFromParcel(Parcel source) {
			byte[] rid = source.createByteArray();
			byte index = source.readByte();
			byte[] certSn = source.createByteArray();

			return new PosEmvRevocList(rid, index, certSn);
		}

		@Override
		public PosEmvRevocList[] newArray(int size) {
			return new PosEmvRevocList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		String ridStr = "ucRid= " + HexUtil2.bytesToHexString(rid) + ", ";
		// index prints as signed decimal, so a value above 127 appears negative.
		String indexStr = "ucIndex= " + index + ", ";
		String certSnStr = "ucCertSn= " + HexUtil2.bytesToHexString(certSn);
		
		return "PosEmvRevocList:" + ridStr + indexStr + certSnStr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(rid);
		dest.writeByte(index);
		dest.writeByteArray(certSn);
	}
}
