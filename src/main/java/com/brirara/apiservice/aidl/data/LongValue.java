/*
 * Wraps one long for binder transfer; the parcel stores it as a single 64-bit long.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LongValue implements Parcelable {
    public long value;

    public LongValue() {
    }

    public LongValue(Parcel in) {
        readFromParcel(in);
    }

    public long getValue() {
        return value;
    }

    public void readFromParcel(Parcel in) {
        // Must mirror writeToParcel: readLong consumes exactly the long that writeLong produced.
        value = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof LongValue) {
            return value == ((LongValue) o).getValue();
        }
        // Any argument that is not a LongValue, including null, falls back to identity and so
        // gives false.
        return super.equals(o);
    }

    @Override
    public String toString() {
        // Decimal text of value, e.g. 1234567890123 gives "1234567890123".
        return "" + value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(value);
    }

    public static final Creator<LongValue> CREATOR = new Creator<LongValue>() {
        @Override
        public LongValue createFromParcel(Parcel in) {
            return new LongValue(in);
        }

        @Override
        public LongValue[] newArray(int size) {
            return new LongValue[size];
        }
    };

}
