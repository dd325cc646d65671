/*
 * Pairs two byte settings, keyLength and operation, and moves them through a Parcel as two single
 * bytes in that order. The no-argument constructor delegates with both set to zero. toString joins
 * them for display.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class DESMode implements Parcelable {
    public static final Creator<DESMode> CREATOR = new Creator<DESMode>() {
        public DESMode createFromParcel(Parcel source) {
            return new DESMode(source);
        }

        public DESMode[] newArray(int size) {
            return new DESMode[size];
        }
    };
    public byte keyLength;
    public byte operation;

    public DESMode() {
        this((byte) 0, (byte) 0);
    }

    public DESMode(byte keyLength, byte operation) {
        this.keyLength = keyLength;
        this.operation = operation;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Bytes print as signed decimals, so keyLength 2 and operation -1 give "2, -1".
     */
    public String toString() {
        String str = keyLength + ", "
                + operation;
        return str;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.keyLength);
        dest.writeByte(this.operation);
    }

    /**
     * Reads the two bytes in write order: keyLength, then operation.
     */
    public DESMode(Parcel in) {
        this.keyLength = in.readByte();
        this.operation = in.readByte();
    }
}
