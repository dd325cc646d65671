/*
 * Holds a public key as three byte arrays (modulus, exponent and checksum) plus a one-byte index,
 * and moves it between processes as a Parcelable. The setters assign references and check neither
 * the lengths nor whether the parts agree with each other.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class SMCAPublicKey implements Parcelable {
    public byte[] modulus;
    public byte index;
    public byte[] exponent;
    public byte[] checksum;

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public void setExponent(byte[] exponent) {
        this.exponent = exponent;
    }

    public void setModulus(byte[] modulus) {
        this.modulus = modulus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(modulus);
        out.writeByte(index);
        out.writeByteArray(exponent);
        out.writeByteArray(checksum);
    }

    public static final Creator<SMCAPublicKey> CREATOR = new Creator<SMCAPublicKey>() {

        @Override
        public SMCAPublicKey createFromParcel(Parcel in) {
            SMCAPublicKey object = new SMCAPublicKey();
            object.setModulus(in.createByteArray());
            object.setIndex(in.readByte());
            object.setExponent(in.createByteArray());
            object.setChecksum(in.createByteArray());
            return object;
        }

        @Override
        public SMCAPublicKey[] newArray(int size) {
            return new SMCAPublicKey[size];
        }
    };
}
