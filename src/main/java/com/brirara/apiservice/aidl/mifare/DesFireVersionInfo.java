/*
 * Bundles a DESFire card's version data for Binder transfer: two nested DesFireVersionInfoHwsw
 * records, two byte arrays and two single bytes. writeToParcel writes them in one order, and
 * readFromParcel reads them back in that same order. Both the Parcel constructor and CREATOR go
 * through readFromParcel.
 */
package com.brirara.apiservice.aidl.mifare;

import android.os.Parcel;
import android.os.Parcelable;

public class DesFireVersionInfo implements Parcelable {

	/**
	 * 硬件版本信息
	 * Hardware version information
	 */
	public DesFireVersionInfoHwsw hardwareInfo;

	/**
	 * 软件版本信息
	 * Software version information
	 */
	public DesFireVersionInfoHwsw softwareInfo;

	/**
	 * UID
	 */
	public byte[] uid;

	/**
	 * 批次号
	 * Lot number
	 */
	public byte[] batchNumber;

	/**
	 * 生产周
	 * Production week
	 */
	public byte productionWeek;

	/**
	 * 生产年
	 * Year of production
	 */
	public byte productionYear;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// writeParcelable stores the nested object's class name ahead of its fields, so the reader
		// needs a class loader that can resolve DesFireVersionInfoHwsw. A null record is written
		// as null and read back as null.
		dest.writeParcelable(hardwareInfo,i);
		dest.writeParcelable(softwareInfo, i);
		dest.writeByteArray(uid);
		dest.writeByteArray(batchNumber);
		dest.writeByte(productionWeek);
		dest.writeByte(productionYear);
	}

	public void readFromParcel(Parcel src){
		hardwareInfo = src.readParcelable(DesFireVersionInfoHwsw.class.getClassLoader());
		softwareInfo = src.readParcelable(DesFireVersionInfoHwsw.class.getClassLoader());
		uid = src.createByteArray();
		batchNumber = src.createByteArray();
		productionWeek = src.readByte();
		productionYear = src.readByte();
	}

	public DesFireVersionInfo(Parcel src){
		readFromParcel(src);
	}

	public DesFireVersionInfo() {
	}

	public static final Creator<DesFireVersionInfo> CREATOR = new Creator<DesFireVersionInfo>() {
		public DesFireVersionInfo createFromParcel(Parcel source) {
			return new DesFireVersionInfo(source);
		}

		public DesFireVersionInfo[] newArray(int size) {
			return new DesFireVersionInfo[size];
		}
	};
}
