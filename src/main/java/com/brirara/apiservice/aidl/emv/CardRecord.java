/*
 * Carries the values taken from an IC card read record across a Parcel. They are PAN, two tracks,
 * cardholder name, expiry year, service code, card sequence, AID index, PIN flag, entry mode and
 * IC data. EMVEventHandler.Stub decodes it for onCardRecord when the presence int is non-zero. The
 * declaration order, the accessor order and the wire order all differ, and only writeToParcel and
 * createFromParcel have to match. Setters for serviceCode, icData and cardSeq are declared after
 * CREATOR, and createFromParcel calls them like the others.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * card-record
 *
 */
public class CardRecord implements Parcelable {
    private byte[] pan;
    /**
     * Single-byte fields are signed, so an expiryYear stored as 0x99 reads back as -103 when
     * widened; mask it with 0xFF for an unsigned reading.
     */
    private byte expiryYear;
    private byte[] icData;
    private byte serviceCode;

    /**
     * Track1 data
     */
    private byte[] track1;

    /**
     * Track2 data
     */
    private byte[] track2;
    private byte[] cardholderName;

    private byte aidIndex;

    private byte cardSeq;

    /**
     * PIN flag
     */
    private byte pinFlag;

    /**
     * EMV read card mode
     */
    private byte entryMode;

    /**
     * Getting track1 data
     */
    public byte[] getTrack1() {
        return track1;
    }

    public byte getAidIndex() {
        return aidIndex;
    }

    public byte[] getCardholderName() {
        return cardholderName;
    }

    public byte[] getPan() {
        return pan;
    }

    public byte getExpiryYear() {
        return expiryYear;
    }

    /**
     * Getting track2 data
     */
    public byte[] getTrack2() {
        return track2;
    }

    /**
     * Getting pin flag
     */
    public byte getPinFlag () {
        return pinFlag;
    }

    /**
     * Getting entry mode
     */
    public byte getEntryMode() {
        return entryMode;
    }

    public byte getServiceCode() {
        return serviceCode;
    }

    public byte[] getIcData() {
        return icData;
    }

    public byte getCardSeq() {
        return cardSeq;
    }

    public void setTrack1(byte[] track1) {
        this.track1 = track1;
    }

    public void setAidIndex(byte aidIndex) {
        this.aidIndex = aidIndex;
    }

    public void setCardholderName(byte[] cardholderName) {
        this.cardholderName = cardholderName;
    }

    public void setPan(byte[] pan) {
        this.pan = pan;
    }

    public void setExpiryYear(byte expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public void setPinFlag(byte pinFlag) {
        this.pinFlag = pinFlag;
    }

    public void setEntryMode(byte entryMode) {
        this.entryMode = entryMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 11 fields: five length-prefixed byte arrays and six single bytes, starting with
        // track1, track2, entryMode and pinFlag and ending with cardSeq and icData. A null array
        // is written as null and reads back as null.
        dest.writeByteArray(this.track1);
        dest.writeByteArray(this.track2);
        dest.writeByte(this.entryMode);
        dest.writeByte(this.pinFlag);
        dest.writeByteArray(this.pan);
        dest.writeByte(this.aidIndex);
        dest.writeByte(this.serviceCode);
        dest.writeByte(this.expiryYear);
        dest.writeByteArray(this.cardholderName);
        dest.writeByte(this.cardSeq);
        dest.writeByteArray(this.icData);
    }

    public static final Creator<CardRecord> CREATOR = new Creator<CardRecord>() {
        @Override
        public CardRecord createFromParcel(Parcel source) {
            // Mirrors writeToParcel line for line; swapping any two reads here would shift every
            // later value into the wrong field.
            CardRecord record = new CardRecord();
            record.setTrack1(source.createByteArray());
            record.setTrack2(source.createByteArray());
            record.setEntryMode(source.readByte());
            record.setPinFlag(source.readByte());
            record.setPan(source.createByteArray());
            record.setAidIndex(source.readByte());
            record.setServiceCode(source.readByte());
            record.setExpiryYear(source.readByte());
            record.setCardholderName(source.createByteArray());
            record.setCardSeq(source.readByte());
            record.setIcData(source.createByteArray());
            return record;
        }

        @Override
        public CardRecord[] newArray(int size) {
            // Returns a typed array of null slots of the requested size for array unparceling.
            return new CardRecord[size];
        }
    };

    /**
     * Being declared after CREATOR makes no difference; the anonymous Creator can call it as it
     * calls the earlier setters.
     */
    public void setServiceCode(byte serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setIcData(byte[] icData) {
        this.icData = icData;
    }

    public void setCardSeq(byte cardSeq) {
        this.cardSeq = cardSeq;
    }

}
