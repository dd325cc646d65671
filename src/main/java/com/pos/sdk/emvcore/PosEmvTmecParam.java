/*
 * Holds the four electronic cash settings as plain scalars and parcels them as three ints followed
 * by one long. PosEmvAppList holds the same settings as bytes and an int. Any value copied from
 * this class into PosEmvAppList must fit those narrower types.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

public class PosEmvTmecParam implements Parcelable{
	public int ectsiFlag = 0;		// 电子现金终端支持指示器标志
	public int ectsiValue = 0;		// 电子现金终端支持指示器
	public int ecttlFlag = 0;		// 电子现金交易限额
	/**
	 * Written with writeLong, so createFromParcel must use readLong at the same position. Reading
	 * it as an int would pick up only part of its bytes.
	 */
	public long ecttlValue = 0;		// 电子现金交易上限
	
	public PosEmvTmecParam() {
		
	}

	public PosEmvTmecParam(int ectsiFlag, int ectsiValue, int ecttlFlag,
			long ecttlValue) {
		super();
		this.ectsiFlag = ectsiFlag;
		this.ectsiValue = ectsiValue;
		this.ecttlFlag = ecttlFlag;
		this.ecttlValue = ecttlValue;
	}
	
	public static final Parcelable.Creator<PosEmvTmecParam> CREATOR = new Parcelable.Creator<PosEmvTmecParam>() {

		@Override
		public PosEmvTmecParam createFromParcel(Parcel source) {
			int ectsiFlag = source.readInt();
			int ectsiValue = source.readInt();
			int ecttlFlag = source.readInt();
			long ecttlValue = source.readLong();

			return new PosEmvTmecParam(ectsiFlag, ectsiValue, ecttlFlag,ecttlValue);
		}

		@Override
		public PosEmvTmecParam[] newArray(int size) {
			return new PosEmvTmecParam[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		String ectsiFlagStr = "ucECTSIFlg= " + ectsiFlag + ", ";
		String ectsiValueStr = "ucECTSIVal= " + ectsiValue + ", ";
		String ecttlFlagStr = "ucECTTLFlg= " + ecttlFlag + ", ";
		String ecttlValueStr = "ulECTTLVal= " + ecttlValue;
		return "PosEmvTmecParam:" + ectsiFlagStr + ectsiValueStr + ecttlFlagStr + ecttlValueStr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ectsiFlag);
		dest.writeInt(ectsiValue);
		dest.writeInt(ecttlFlag);
		dest.writeLong(ecttlValue);
	}
}
