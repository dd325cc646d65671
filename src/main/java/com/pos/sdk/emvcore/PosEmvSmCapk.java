/*
 * Carries one public key record for Binder transfer: the key as X and Y coordinates, plus
 * identifier, algorithm and expiry fields. writeToParcel and createFromParcel walk the ten fields
 * in the same order. The constructor takes them positionally in that order.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import hex.HexUtil2;

public class PosEmvSmCapk implements Parcelable{
	public byte[] rid = new byte[5];		// 注册应用提供商标识
	public byte keyId = 0;					// 公钥索引
	public byte hashInd = 0;				// 哈希算法标志
	public byte arithInd = 0;				// 指示公钥算法
	public byte[] expDate = new byte[3];    // 公钥过期日期
	/**
	 * px and py default to 32 bytes each. After unparceling, their lengths are whatever the sender
	 * wrote.
	 */
	public byte[] px = new byte[32];		// X轴坐标
	public byte[] py = new byte[32];		// Y轴坐标
	/**
	 * Kept apart from exponent and parceled as a 32-bit int. Nothing here checks that it matches
	 * exponent.length.
	 */
	public int exponentLen = 0;				// 指数长度
	public byte[] exponent = new byte[3];  // 公钥指数
	public byte[] checkSum = new byte[32];	// 校验和
	
	/**
	 * Assigns references without copying, so the caller's arrays become this object's arrays.
	 */
	public PosEmvSmCapk(byte[] rid, byte keyId, byte hashInd, byte arithInd,
			byte[] expDate, byte[] px, byte[] py, int exponentLen,
			byte[] exponent, byte[] checkSum) {
		super();
		this.rid = rid;
		this.keyId = keyId;
		this.hashInd = hashInd;
		this.arithInd = arithInd;
		this.expDate = expDate;
		this.px = px;
		this.py = py;
		this.exponentLen = exponentLen;
		this.exponent = exponent;
		this.checkSum = checkSum;
	}

	public PosEmvSmCapk() {
		super();
	}

	public static final Parcelable.Creator<PosEmvSmCapk> CREATOR = new Parcelable.Creator<PosEmvSmCapk>(){

		@Override
		public PosEmvSmCapk createFromParcel(Parcel source) {
			// Reads mirror writeToParcel field for field; any reordering misaligns every later
			// value.
			byte[] rid = source.createByteArray();
			byte keyId = source.readByte();
			byte hashInd = source.readByte();
			byte arithInd = source.readByte();
			byte[] expDate = source.createByteArray();
			byte[] px = source.createByteArray();
			byte[] py= source.createByteArray();
			int exponentLen = source.readInt();
			byte[] exponent = source.createByteArray();
			byte[] checkSum = source.createByteArray();
			
			return new PosEmvSmCapk(rid, keyId, hashInd, arithInd, expDate, px, py, exponentLen, exponent, checkSum);
		}
		@Override
		public PosEmvSmCapk[] newArray(int size) {
			return new PosEmvSmCapk[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String toString() {
		String ridStr = "RID= " + HexUtil2.bytesToHexString(rid) + ", ";
		String keyIdStr = "KeyID= " + keyId + ", ";
		String hashIndStr = "HashInd= " + hashInd + ", ";
		String arithIndStr = "ArithInd= " + arithInd + ", ";
		String expDateStr = "ExpDate= " + HexUtil2.bytesToHexString(expDate) + ", ";
		String pxStr = "Px= " + HexUtil2.bytesToHexString(px) + ", ";
		String pyStr = "Py= " + HexUtil2.bytesToHexString(py) + ", ";
		String exponentLenStr = "ExponentLen= " + exponentLen + ", ";
		String exponentStr = "Exponent= " + HexUtil2.bytesToHexString(exponent) + ", ";
		String checkSumStr = "checkSum= " + HexUtil2.bytesToHexString(checkSum);
		
		return "PosEmvSmCapk:" + ridStr + keyIdStr + hashIndStr + arithIndStr + expDateStr + 
				pxStr+pyStr + exponentLenStr + exponentStr + checkSumStr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(rid);
		dest.writeByte(keyId);
		dest.writeByte(hashInd);
		dest.writeByte(arithInd);
		dest.writeByteArray(expDate);
		dest.writeByteArray(px);
		dest.writeByteArray(py);
		dest.writeInt(exponentLen);
		dest.writeByteArray(exponent);
		dest.writeByteArray(checkSum);
	}
}
