/*
 * Holds terminal-wide merchant, terminal and currency settings and parcels them for Binder
 * transfer. writeToParcel and CREATOR.createFromParcel walk the thirteen fields in one shared
 * order. The constructor also receives them positionally in that order. toString formats the byte
 * arrays as hex via HexUtil2 for logs.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import hex.HexUtil2;

public class PosEmvParam implements Parcelable{
    /**
     * Declared sizes apply only to the no-argument constructor, and unparceled arrays take the
     * sender's lengths. merchName is sent as all 256 bytes even when the name itself is shorter,
     * since the whole array is written.
     */
    public byte[] merchName = new byte[256];          // 商户名称
    public byte[] merchCateCode = new byte[2];        // 商户分类号
    public byte[] merchId = new byte[15];             // 商户标识
    public byte[] termId = new byte[8];               // 终端标识
    public byte terminalType = 0;             // 终端类型
    public byte[] capability = new byte[3];   // 终端性能
    public byte[] exCapability = new byte[5]; // 附加终端性能
    public byte transCurrExp = 0;             // 交易货币指数
    public byte referCurrExp = 0;             // 参考货币指数
    public byte[] referCurrCode = new byte[2];// 参考货币代码
    public byte[] countryCode = new byte[2];  // 国家代码
    public byte[] transCurrCode = new byte[2];// 交易货币代码
    /**
     * A 64-bit value parceled with writeLong and readLong; it is the only long in this class, so
     * its read must stay a readLong.
     */
    public long referCurrCon = 0;             // 参考货币转换系数
    
	/**
	 * Keeps the zero-filled default arrays and zero scalars.
	 */
	public PosEmvParam(){
		
	}

	/**
	 * Assigns the array references without copying or validation, so a null argument is stored as
	 * null and shared arrays stay shared.
	 */
	public PosEmvParam(final byte[] merchName, final byte[] merchCateCode,
			final byte[] merchId, final byte[] termId, final byte terminalType,
			final byte[] capability, final byte[] exCapability,
			final byte transCurrExp, final byte referCurrExp,
			final byte[] referCurrCode, final byte[] countryCode,
			final byte[] transCurrCode, final long referCurrCon) {
		super();
		this.merchName = merchName;
		this.merchCateCode = merchCateCode;
		this.merchId = merchId;
		this.termId = termId;
		this.terminalType = terminalType;
		this.capability = capability;
		this.exCapability = exCapability;
		this.transCurrExp = transCurrExp;
		this.referCurrExp = referCurrExp;
		this.referCurrCode = referCurrCode;
		this.countryCode = countryCode;
		this.transCurrCode = transCurrCode;
		this.referCurrCon = referCurrCon;
	}

	public static final Parcelable.Creator<PosEmvParam> CREATOR = new Parcelable.Creator<PosEmvParam>() {

		@Override
		public PosEmvParam createFromParcel(Parcel source) {
			// Each read matches the type and position of the corresponding write in writeToParcel.
			// A mismatch at any point shifts all later fields.
			byte[] merchName = source.createByteArray();
			byte[] merchCateCode = source.createByteArray();
			byte[] merchId = source.createByteArray();
			byte[] termId = source.createByteArray();
			byte terminalType = source.readByte();
			byte[] capability = source.createByteArray();
			byte[] exCapability = source.createByteArray();
			byte transCurrExp = source.readByte();
			byte referCurrExp = source.readByte();
			byte[] referCurrCode = source.createByteArray();
			byte[] countryCode = source.createByteArray();
			byte[] transCurrCode = source.createByteArray();
			long referCurrCon = source.readLong();

			return new PosEmvParam(merchName, merchCateCode, merchId, termId,
					terminalType, capability, exCapability, transCurrExp,
					referCurrExp, referCurrCode, countryCode, transCurrCode,
					referCurrCon);
		}

		@Override
		public PosEmvParam[] newArray(int size) {
			return new PosEmvParam[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		String merchNameStr = "MerchName= " + HexUtil2.bytesToHexString(merchName) + ", ";
		String merchCateCodeStr = "MerchCateCode= " + HexUtil2.bytesToHexString(merchCateCode) + ", ";
		String merchIdStr = "MerchId= " + HexUtil2.bytesToHexString(merchId) + ", ";
		String termIdStr = "TermId= " + HexUtil2.bytesToHexString(termId) + ", ";
		String terminalTypeStr = "TerminalType= " + terminalType + ", ";
		String capabilityStr = "Capability= " + HexUtil2.bytesToHexString(capability);
		String exCapabilityStr = "ExCapability= " + HexUtil2.bytesToHexString(exCapability);
		String transCurrExpStr = "TransCurrExp= " + transCurrExp + ", ";
		String referCurrExpStr = "ReferCurrExp= " + referCurrExp + ", ";
		String referCurrCodeStr = "ReferCurrCode= " + HexUtil2.bytesToHexString(referCurrCode);
		String countryCodeStr = "CountryCode= " + HexUtil2.bytesToHexString(countryCode);
		String transCurrCodeStr = "TransCurrCode= " + HexUtil2.bytesToHexString(transCurrCode);
		String referCurrConStr = "ReferCurrCon= " + referCurrCon;
		
		return "PosEmvParam:" + merchNameStr + merchCateCodeStr + merchIdStr + termIdStr + 
				     terminalTypeStr + capabilityStr + exCapabilityStr + transCurrExpStr + referCurrExpStr
				 + referCurrCodeStr + countryCodeStr + transCurrCodeStr + referCurrConStr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(merchName);
		dest.writeByteArray(merchCateCode);
		dest.writeByteArray(merchId);
		dest.writeByteArray(termId);
		dest.writeByte(terminalType);
		dest.writeByteArray(capability);
		dest.writeByteArray(exCapability);
		dest.writeByte(transCurrExp);
		dest.writeByte(referCurrExp);
		dest.writeByteArray(referCurrCode);
		dest.writeByteArray(countryCode);
		dest.writeByteArray(transCurrCode);
		dest.writeLong(referCurrCon);
	}
}
