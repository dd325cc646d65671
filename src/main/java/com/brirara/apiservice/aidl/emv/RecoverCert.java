/*
 * Bundles a one-byte format with two byte arrays, certData and remainder, and parcels them in that
 * order. The setters store the given arrays by reference.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class RecoverCert implements Parcelable {
    public byte certFormat;
    public byte[] certData;
    public byte[] remainder;

    public void setCertFormat(byte certFormat) {
        this.certFormat = certFormat;
    }

    public void setCertData(byte[] certData) {
        this.certData = certData;
    }

    public void setRemainder(byte[] remainder) {
        this.remainder = remainder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(certFormat);
        out.writeByteArray(certData);
        out.writeByteArray(remainder);
    }

    public static final Creator<RecoverCert> CREATOR = new Creator<RecoverCert>() {

        @Override
        public RecoverCert createFromParcel(Parcel in) {
            RecoverCert value = new RecoverCert();
            value.setCertFormat(in.readByte());
            value.setCertData(in.createByteArray());
            value.setRemainder(in.createByteArray());
            return value;
        }

        @Override
        public RecoverCert[] newArray(int size) {
            return new RecoverCert[size];
        }
    };
}
