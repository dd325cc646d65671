/*
 * Holds one statistics record, made up of a factor code, a tag code, a count, an accumulated
 * amount and a remark, and moves it through an Android Parcel. The Parcel constructor used by
 * CREATOR and readFromParcel read in the same order that writeToParcel writes.
 */
package com.brirara.apiservice.aidl.systemstatistics;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticInfo implements Parcelable {
    public String factorNo; // 因素代码
    public String tagNo; // 标签代码
    public int count; // 统计数据
    public int amount; // 累计总量
    public String remark; // 备注

    public String getRemark() {
        return remark;
    }

    public StatisticInfo (){

    }

    /**
     * Delegates to readFromParcel, so CREATOR and refilling an existing instance share one read
     * path.
     */
    public StatisticInfo(Parcel in){
        readFromParcel(in);
    }

    public static final Creator<StatisticInfo> CREATOR = new Creator<StatisticInfo>() {
        @Override
        public StatisticInfo createFromParcel(Parcel in) {
            return new StatisticInfo(in);
        }

        @Override
        public StatisticInfo[] newArray(int count) {
            return new StatisticInfo[count];
        }
    };

    /**
     * Reads two strings, two ints and then a string, matching writeToParcel exactly; any change to
     * one side must be made to the other.
     */
    public void readFromParcel(Parcel in) {
        factorNo = in.readString();
        tagNo = in.readString();
        count = in.readInt();
        amount = in.readInt();
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(factorNo);
        dest.writeString(tagNo);
        dest.writeInt(count);
        dest.writeInt(amount);
        dest.writeString(remark);
    }
}
