/*
 * Carries a challenge/response exchange across a Parcel: two byte arrays around two ints.
 * writeToParcel and the Parcel constructor must keep the same field order: challenge, mode,
 * keyIndex, response. CREATOR rebuilds instances through that constructor.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthInfo implements Parcelable {

    public byte[] challenge;
    public int mode;
    public int keyIndex;
    public byte[] response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.challenge);
        dest.writeInt(this.mode);
        dest.writeInt(this.keyIndex);
        dest.writeByteArray(this.response);
    }

    public AuthInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value, so keyIndex would be read as mode.
     */
    public AuthInfo(Parcel in) {
        this.challenge = in.createByteArray();
        this.mode = in.readInt();
        this.keyIndex = in.readInt();
        this.response = in.createByteArray();
    }

    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            return new AuthInfo(source);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };
}
