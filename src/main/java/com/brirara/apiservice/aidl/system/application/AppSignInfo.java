/*
 * Carries a package name, three signature digest strings and a list of signature strings across a
 * Parcel for binder calls. writeToParcel writes the four strings and then the list, and CREATOR
 * reads them back in that same order, so the two sides must be changed together.
 */
package com.brirara.apiservice.aidl.system.application;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * App签名信息
 */
public class AppSignInfo implements Parcelable {

    public AppSignInfo() {}

    /**
     * 签名主体
     */
    public String packageName;

    /**
     * 应用签名md5值
     */
    public String signatureMd5;

    /**
     * 应用签名sha1值
     */
    public String signatureSha1;

    /**
     * 应用签名sha256值
     */
    public String signatureSha256;

    /**
     * 多个应用签名
     */
    public List<String> signatures = new ArrayList<>();

    public static final Creator<AppSignInfo> CREATOR = new Creator<AppSignInfo>() {
        public AppSignInfo createFromParcel(Parcel source) {
            AppSignInfo info = new AppSignInfo();
            info.packageName = source.readString();
            info.signatureMd5 = source.readString();
            info.signatureSha1 = source.readString();
            info.signatureSha256 = source.readString();
            // readStringList fills the ArrayList created by the field initializer in place, so the
            // new object's signatures is that list, not a fresh one.
            source.readStringList(info.signatures);
            return info;
        }

        public AppSignInfo[] newArray(int size) {
            return new AppSignInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(signatureMd5);
        dest.writeString(signatureSha1);
        dest.writeString(signatureSha256);
        // The list goes last, matching the read in createFromParcel; moving it ahead of the
        // strings would make the reader take list data as strings.
        dest.writeStringList(signatures);
    }
}
