/*
 * Holds seven single-byte fields of hardware or software version data and moves them across Binder
 * as exactly seven bytes. writeToParcel and the Parcel constructor share one field order.
 */
package com.brirara.apiservice.aidl.mifare;

import android.os.Parcel;
import android.os.Parcelable;

public class DesFireVersionInfoHwsw implements Parcelable {

    // 供应商ID(vendor ID)
    public byte vendorId;
    // 硬件类型(hardware type)
    public byte hwType;
    // 硬件子类型(hardware sub type)
    public byte hwSubType;
    // 主要版本号(major version)
    public byte majorVersion;
    // 次要版本号(minor version)
    public byte minorVersion;
    // 存储空间大小(storage size)
    public byte storageSize;
    // 协议类型(protocol type)
    public byte protocolType;

    /**
     * Leaves every field at zero; the parcel path does not go through here.
     */
    public DesFireVersionInfoHwsw() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // This order must match the reading constructor, from vendorId first to protocolType last.
        // If either side were reordered, values would land in the wrong fields, for example the
        // hardware type in vendorId.
        dest.writeByte(vendorId);
        dest.writeByte(hwType);
        dest.writeByte(hwSubType);
        dest.writeByte(majorVersion);
        dest.writeByte(minorVersion);
        dest.writeByte(storageSize);
        dest.writeByte(protocolType);
    }

    public DesFireVersionInfoHwsw(Parcel src){
        vendorId = src.readByte();
        hwType = src.readByte();
        hwSubType = src.readByte();
        majorVersion = src.readByte();
        minorVersion = src.readByte();
        storageSize = src.readByte();
        protocolType = src.readByte();
    }

    /**
     * readParcelable in DesFireVersionInfo finds this field to rebuild each nested record.
     */
    public static final Creator<DesFireVersionInfoHwsw> CREATOR = new Creator<DesFireVersionInfoHwsw>() {
        public DesFireVersionInfoHwsw createFromParcel(Parcel source) {
            return new DesFireVersionInfoHwsw(source);
        }

        public DesFireVersionInfoHwsw[] newArray(int size) {
            return new DesFireVersionInfoHwsw[size];
        }
    };
}
