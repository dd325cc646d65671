/*
 * Pairs an index and a version, both deprecated public ints with getters, and parcels them as two
 * ints: index first, then version. The no-argument constructor leaves both at zero. KeyHandle
 * nests an instance of this type inside its own Parcel data.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class KAPId implements Parcelable {
    @Deprecated
    public int index;
    @Deprecated
    public int version;

    public KAPId(int index, int version) {
        this.index = index;
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.version);
    }

    /**
     * Read order must match writeToParcel, index before version, or the two values swap.
     */
    public KAPId(Parcel in) {
        this.index = in.readInt();
        this.version = in.readInt();
    }

    public KAPId() {
    }

    public static final Creator<KAPId> CREATOR = new Creator<KAPId>() {
        @Override
        public KAPId createFromParcel(Parcel source) {
            return new KAPId(source);
        }

        @Override
        public KAPId[] newArray(int size) {
            return new KAPId[size];
        }
    };
}
