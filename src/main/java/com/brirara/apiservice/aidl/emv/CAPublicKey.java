/*
 * Holds one CA public key record as raw bytes and moves it through a Parcel. The fields are RID,
 * key index, exponent, modulus, checksum, hash algorithm and expiry. Getters return the stored
 * array references and setters keep the arrays they are given, so the caller and this object share
 * the same arrays. writeToParcel and CREATOR.createFromParcel handle seven fields in one matching
 * order: byte arrays with keyIndex and hashAlgorithm placed between them. Changing either side
 * alone misreads every field after the change. EMVEventHandler.Stub builds one of these for
 * onOfflinePinVerify when a non-zero presence int comes before it.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ca-publickey
 *
 */
public class CAPublicKey implements Parcelable {
    /**
     * Single-byte fields are signed in Java, so a stored keyIndex of 0x90 reads as -112 when
     * widened to int; mask it with 0xFF to get an unsigned value.
     */
    private byte[] rid;
    private byte keyIndex;
    private byte[] exponent;
    private byte[] modulus;
    private byte[] checksum;
    private byte hashAlgorithm;
    private byte[] expiryDate;

    public byte[] getRid() {
        return rid;
    }

    public byte getKeyIndex() {
        return keyIndex;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public byte[] getModulus() {
        return modulus;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public byte getHashAlgorithm() {
        return hashAlgorithm;
    }

	public byte[] getExpiryDate() {
		return expiryDate;
	}
 
    public void setRid(byte[] rid) {
        this.rid = rid;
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

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public void setHashAlgorithm(byte hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

	public void setExpiryDate(byte[] expiryDate) {
		this.expiryDate = expiryDate;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeByteArray writes a length before the bytes, and a null array is recorded as null,
        // so createByteArray on the reading side returns null for it.
        dest.writeByteArray(this.rid);
        dest.writeByte(this.keyIndex);
        dest.writeByteArray(this.exponent);
        dest.writeByteArray(this.modulus);
        dest.writeByteArray(this.checksum);
        dest.writeByte(this.hashAlgorithm);
        dest.writeByteArray(this.expiryDate);
    }

    public static final Creator<CAPublicKey> CREATOR = new Creator<CAPublicKey>() {
        @Override
        public CAPublicKey createFromParcel(Parcel source) {
            // Reads back in exactly the order writeToParcel wrote: rid, keyIndex, exponent,
            // modulus, checksum, hashAlgorithm, expiryDate.
            CAPublicKey caPublicKey = new CAPublicKey();
            caPublicKey.setRid(source.createByteArray());
            caPublicKey.setKeyIndex(source.readByte());
            caPublicKey.setExponent(source.createByteArray());
            caPublicKey.setModulus(source.createByteArray());
            caPublicKey.setChecksum(source.createByteArray());
            caPublicKey.setHashAlgorithm(source.readByte());
            caPublicKey.setExpiryDate(source.createByteArray());
            return caPublicKey;
        }

        @Override
        public CAPublicKey[] newArray(int size) {
            // Returns a typed array of the requested size with every slot null, as the Parcelable
            // array protocol expects.
            return new CAPublicKey[size];
        }
    };
}
