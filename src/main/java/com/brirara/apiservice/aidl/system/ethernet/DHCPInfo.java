/*
 * Carries an address configuration as six strings plus an int lease value across a Parcel for
 * binder calls. writeToParcel emits the strings in a fixed order and then the int, and CREATOR
 * reads them back the same way. Every address is kept as a plain string with no parsing or
 * validation, so any text, including null, passes through unchanged.
 */
package com.brirara.apiservice.aidl.system.ethernet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 以太网配置信息
 */
public class DHCPInfo implements Parcelable {

    public DHCPInfo() {}

    /**
     * 设备IP
     */
    public String ipAddress;

    /**
     * 网关IP
     */
    public String gateway;

    /**
     * 子网掩码
     */
    public String netmask;

    /**
     * 首选dns地址
     */
    public String dns1;

    /**
     * 备选dns地址
     */
    public String dns2;

    /**
     * 服务器IP地址
     */
    public String serverAddress;

    /**
     * 租用的秒数（DHCP）
     */
    public int leaseDuration;

    public static final Creator<DHCPInfo> CREATOR = new Creator<DHCPInfo>() {
        public DHCPInfo createFromParcel(Parcel source) {
            DHCPInfo info = new DHCPInfo();
            info.ipAddress = source.readString();
            info.gateway = source.readString();
            info.netmask = source.readString();
            info.dns1 = source.readString();
            info.dns2 = source.readString();
            info.serverAddress = source.readString();
            // leaseDuration is read last and as an int, matching writeInt at the end of
            // writeToParcel.
            info.leaseDuration = source.readInt();
            return info;
        }

        public DHCPInfo[] newArray(int size) {
            return new DHCPInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, ip, gateway, netmask, dns1, dns2, server, must match the reads in
        // createFromParcel exactly, since the strings carry no tags.
        dest.writeString(ipAddress);
        dest.writeString(gateway);
        dest.writeString(netmask);
        dest.writeString(dns1);
        dest.writeString(dns2);
        dest.writeString(serverAddress);
        dest.writeInt(leaseDuration);
    }
}
