/*
 * Groups three byte arrays, PIN block, card data and MAC data, into one request that crosses a
 * Parcel in that order. readFromParcel refills an existing instance, and the Parcel constructor,
 * used by CREATOR, builds a new one. Both must read in the write order.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqInfo implements Parcelable {
    public byte[] pinBlock;
    public byte[] cardData;
    public byte[] macData;

    public ReqInfo() {
    }

    /**
     * Repeats the constructor's read sequence on an existing object; any change to field order
     * must be made here, in the constructor and in writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.pinBlock = source.createByteArray();
        this.cardData = source.createByteArray();
        this.macData = source.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.pinBlock);
        dest.writeByteArray(this.cardData);
        dest.writeByteArray(this.macData);
    }

    /**
     * Reads pinBlock, cardData, macData in write order; swapping two would still parse but
     * mislabel the data.
     */
    public ReqInfo(Parcel in) {
        this.pinBlock = in.createByteArray();
        this.cardData = in.createByteArray();
        this.macData = in.createByteArray();
    }

    public static final Parcelable.Creator<ReqInfo> CREATOR = new Parcelable.Creator<ReqInfo>() {
        @Override
        public ReqInfo createFromParcel(Parcel source) {
            return new ReqInfo(source);
        }

        @Override
        public ReqInfo[] newArray(int size) {
            return new ReqInfo[size];
        }
    };
}
