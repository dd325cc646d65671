/*
 * Carries one package's name, uid and storage sizes across a Parcel for binder calls.
 * writeToParcel emits a string, an int and then eight longs, and CREATOR reads the same sequence
 * back. No field is tagged, so the reader relies only on position: any field added, removed or
 * reordered must be changed identically on both sides. Otherwise the values are silently
 * misassigned rather than rejected.
 */
package com.brirara.apiservice.aidl.system.application;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * App存储空间信息
 */
public class AppSizeInfo implements Parcelable {

    public AppSizeInfo() {}

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * UID值
     */
    public int uid;

    /**
     * cache缓存大小
     */
    public long cacheSize;

    /**
     * 数据区域大小
     */
    public long dataSize;

    /**
     * 应用程序大小
     */
    public long codeSize;

    /**
     * 外部cache缓存大小
     */
    public long externalCacheSize;

    /**
     * 外部数据区域大小
     */
    public long externalDataSize;

    /**
     * 外部应用程序大小
     */
    public long externalCodeSize;
    /**
     * 外部媒体大小
     */
    public long externalMediaSize;
    /**
     * OBB大小
     */
    public long obbSize;

    public static final Creator<AppSizeInfo> CREATOR = new Creator<AppSizeInfo>() {
        public AppSizeInfo createFromParcel(Parcel source) {
            AppSizeInfo info = new AppSizeInfo();
            info.packageName = source.readString();
            // uid is read with readInt because it was written with writeInt; reading it as a long
            // would consume its four bytes plus four of cacheSize and shift every later size.
            info.uid = source.readInt();
            info.cacheSize = source.readLong();
            info.dataSize = source.readLong();
            info.codeSize = source.readLong();
            info.externalCacheSize = source.readLong();
            info.externalDataSize = source.readLong();
            info.externalCodeSize = source.readLong();
            info.externalMediaSize = source.readLong();
            info.obbSize = source.readLong();
            return info;
        }

        public AppSizeInfo[] newArray(int size) {
            return new AppSizeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // The int uid sits between the string and the eight longs, so its type here must match the
        // readInt in createFromParcel.
        dest.writeInt(uid);
        // All eight sizes are written as longs in the order cache, data, code, external cache,
        // external data, external code, external media, obb, the same order CREATOR reads them.
        dest.writeLong(cacheSize);
        dest.writeLong(dataSize);
        dest.writeLong(codeSize);
        dest.writeLong(externalCacheSize);
        dest.writeLong(externalDataSize);
        dest.writeLong(externalCodeSize);
        dest.writeLong(externalMediaSize);
        dest.writeLong(obbSize);
    }
}
