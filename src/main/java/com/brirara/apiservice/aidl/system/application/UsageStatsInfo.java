/*
 * Carries one package's usage timestamps and foreground time across a Parcel for binder calls.
 * writeToParcel emits the package name and then four longs, and CREATOR reads them back in the
 * same order. Because the reader goes only by position, a field added or reordered on one side
 * only would misassign the values.
 */
package com.brirara.apiservice.aidl.system.application;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 使用统计信息
 */
public class UsageStatsInfo implements Parcelable {

    public UsageStatsInfo() {}

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * 第一时间戳
     */
    public long firstTimeStamp;

    /**
     * 最后时间戳
     */
    public long lastTimeStamp;

    /**
     * 最后使用时间
     */
    public long lastTimeUsed;

    /**
     * 在前台运行的总时间
     */
    public long totalTimeInForeground;

    public static final Creator<UsageStatsInfo> CREATOR = new Creator<UsageStatsInfo>() {
        public UsageStatsInfo createFromParcel(Parcel source) {
            UsageStatsInfo info = new UsageStatsInfo();
            info.packageName = source.readString();
            info.firstTimeStamp = source.readLong();
            info.lastTimeStamp = source.readLong();
            info.lastTimeUsed = source.readLong();
            info.totalTimeInForeground = source.readLong();
            return info;
        }

        public UsageStatsInfo[] newArray(int size) {
            return new UsageStatsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four longs follow the name in the same order as the reads in createFromParcel: first
        // timestamp, last timestamp, last time used, total time in foreground.
        dest.writeString(packageName);
        dest.writeLong(firstTimeStamp);
        dest.writeLong(lastTimeStamp);
        dest.writeLong(lastTimeUsed);
        dest.writeLong(totalTimeInForeground);
    }
}
