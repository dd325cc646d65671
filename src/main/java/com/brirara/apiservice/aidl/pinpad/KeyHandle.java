/*
 * Identifies a key by a nested KAPId plus slot and type ints. Writes the KAPId as a nested
 * Parcelable, then slot and type. The Parcel constructor reads these back in that order.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyHandle implements Parcelable {
    public KAPId kapId;
    public int slot;
    public int type;

    public KeyHandle() {
        // Starts with an empty KAPId so kapId is non-null before any fields are set.
        this.kapId = new KAPId();
        slot=0;
        type=0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.kapId, flags);
        dest.writeInt(slot);
        dest.writeInt(type);
    }

    public KeyHandle(Parcel in) {
        // KAPId's class loader lets readParcelable find KAPId's CREATOR for the nested object
        // written by writeParcelable.
        this.kapId = in.readParcelable(KAPId.class.getClassLoader());
        this.slot = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<KeyHandle> CREATOR = new Creator<KeyHandle>() {
        @Override
        public KeyHandle createFromParcel(Parcel source) {
            return new KeyHandle(source);
        }

        @Override
        public KeyHandle[] newArray(int size) {
            return new KeyHandle[size];
        }
    };
}
