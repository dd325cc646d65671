/*
 * Carries public-key material, an index, modulus, exponent, signature, random bytes, cipher text
 * and an algorithm byte, across a Parcel. Every field is public and deprecated, and each also has
 * a setter. The no-argument constructor leaves arrays null and bytes zero until the setters fill
 * them. writeToParcel and the Parcel constructor share one fixed order: keyIndex, five byte
 * arrays, then keyAlgorithm.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

public class PinPublicKey implements Parcelable {
    @Deprecated
    public byte keyIndex;
    @Deprecated
    public byte[] modulus;
    @Deprecated
    public byte[] exponent;
    @Deprecated
    public byte[] signature;
    @Deprecated
    public byte[] random;
    @Deprecated
    public byte[] cipherText;
    @Deprecated
    public byte keyAlgorithm;

    public PinPublicKey() {
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setRandom(byte[] random) {
        this.random = random;
    }

    public void setKeyAlgorithm(byte keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public void setCipherText(byte[] cipherText) {
        this.cipherText = cipherText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setKeyIndex(byte keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setExponent(byte[] exponent) {
        this.exponent = exponent;
    }

    public void setModulus(byte[] modulus) {
        this.modulus = modulus;
    }

    /**
     * Both single bytes sit at the ends of the data, with the arrays between them in declaration
     * order; the reader depends on exactly this layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.keyIndex);
        dest.writeByteArray(this.modulus);
        dest.writeByteArray(this.exponent);
        dest.writeByteArray(this.signature);
        dest.writeByteArray(this.random);
        dest.writeByteArray(this.cipherText);
        dest.writeByte(this.keyAlgorithm);
    }

    /**
     * Reads in the same order as writeToParcel. Swapping any two arrays, for example modulus and
     * exponent, still parses but puts each value in the wrong field.
     */
    public PinPublicKey(Parcel in) {
        this.keyIndex = in.readByte();
        this.modulus = in.createByteArray();
        this.exponent = in.createByteArray();
        this.signature = in.createByteArray();
        this.random = in.createByteArray();
        this.cipherText = in.createByteArray();
        this.keyAlgorithm = in.readByte();
    }

    public static final Creator<PinPublicKey> CREATOR = new Creator<PinPublicKey>() {
        @Override
        public PinPublicKey createFromParcel(Parcel source) {
            return new PinPublicKey(source);
        }

        @Override
        public PinPublicKey[] newArray(int size) {
            return new PinPublicKey[size];
        }
    };
}
