/*
 * Carries the outcome of a PIN check as two ints, status and code, and parcels them in that order.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Offline pin verification result.
 */
public class OfflinePinVerifyResult implements Parcelable {
    public int status;
    public int code;

    public void setStatus(int status) {
        // Keeps only the low eight bits, so this setter leaves status between 0 and 255; for
        // example, -1 becomes 255.
        this.status = status & 0xff;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCodeFromBytes(int sw1, int sw2) {
        // Packs two bytes big-endian into one code: sw1 0x90 and sw2 0x00 give 0x9000. Masking
        // first stops a negative byte such as -112 from setting the high bits.
        this.code = ((sw1 & 0xff) << 8) | (sw2 & 0xff);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(status);
        out.writeInt(code);
    }

    public static final Creator<OfflinePinVerifyResult> CREATOR = new Creator<OfflinePinVerifyResult>() {

        @Override
        public OfflinePinVerifyResult createFromParcel(Parcel in) {
            OfflinePinVerifyResult object = new OfflinePinVerifyResult();
            object.setStatus(in.readInt());
            object.setCode(in.readInt());
            return object;
        }

        @Override
        public OfflinePinVerifyResult[] newArray(int size) {
            return new OfflinePinVerifyResult[size];
        }
    };
}
