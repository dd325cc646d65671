/*
 * Carries a version number and two terminal identifier strings across a Parcel: an int, then
 * terminalSn, then terminalId. The Parcel constructor reads them back in that order.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class TusnData implements Parcelable {

    public int version;
    public String terminalSn;
    public String terminalId;

    public TusnData() {
    }

    /**
     * Because the two strings are adjacent, reading them in the wrong order would swap serial and
     * ID without any error.
     */
    public TusnData(Parcel in) {
        this.version = in.readInt();
        this.terminalSn = in.readString();
        this.terminalId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.terminalSn);
        dest.writeString(this.terminalId);
    }

    public static final Creator<TusnData> CREATOR = new Creator<TusnData>() {
        @Override
        public TusnData createFromParcel(Parcel source) {
            return new TusnData(source);
        }

        @Override
        public TusnData[] newArray(int size) {
            return new TusnData[size];
        }
    };
}
