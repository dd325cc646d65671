/*
 * Holds one transaction's fields as single bytes and byte arrays and passes them between processes
 * as a Parcelable. Each field has a plain getter and setter that store or return the array
 * reference itself, so a change made by either holder shows through to the other. writeToParcel
 * writes the sixteen fields in a fixed order, and CREATOR.createFromParcel restores them through
 * the setters in that same order, so the two lists must stay aligned.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Transaction data.
 */
public class TransData implements Parcelable {
    /**
     * A single zero-length array shared through a static field; having no elements, it cannot be
     * altered. Unlike null, it is parcelled as length zero and read back as an empty array.
     */
    public static final byte[] EMPTY = new byte[0];

    public byte transType;
    public byte pinEntry;
    /**
     * Array fields start null until set. A null array is parcelled as a null marker and comes back
     * as null, not as an empty array.
     */
    public byte[] pan;
    public byte transStatus;
    public byte posEntry;
    public byte[] amount;
    public byte cryptoFlag;
    public byte terminalType;
    public byte[] aid;
    public byte cvmResult;
    public byte[] cryptogram;
    public byte reason;
    public byte[] tdol;
    public byte[] iccData;
    public byte[] onlineData;
    public byte[] issuerData;

    public void setTerminalType(byte terminalType) {
        this.terminalType = terminalType;
    }

    public void setAmount(byte[] amount) {
        this.amount = amount;
    }

    public void setCryptoFlag(byte cryptoFlag) {
        this.cryptoFlag = cryptoFlag;
    }

    public void setIccData(byte[] iccData) {
        this.iccData = iccData;
    }

    public void setOnlineData(byte[] onlineData) {
        this.onlineData = onlineData;
    }

    public void setPan(byte[] pan) {
        this.pan = pan;
    }

    public void setPosEntry(byte posEntry) {
        this.posEntry = posEntry;
    }

    public void setTransStatus(byte transStatus) {
        this.transStatus = transStatus;
    }

    public void setTdol(byte[] tdol) {
        this.tdol = tdol;
    }

    public void setIssuerData(byte[] issuerData) {
        this.issuerData = issuerData;
    }

    public byte getTransType() {
        return this.transType;
    }

    /**
     * Returns the stored array itself. Modifying it changes this object and what a later
     * writeToParcel sends.
     */
    public byte[] getCryptogram() {
        return this.cryptogram;
    }

    public byte getCvmResult() {
        return this.cvmResult;
    }

    public byte getReason() {
        return this.reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte getPinEntry() {
        return this.pinEntry;
    }

    public byte[] getAid() {
        return this.aid;
    }

    public byte getTerminalType() {
        return this.terminalType;
    }

    public byte[] getAmount() {
        return this.amount;
    }

    public byte getCryptoFlag() {
        return this.cryptoFlag;
    }

    public byte[] getIccData() {
        return this.iccData;
    }

    public byte[] getOnlineData() {
        return this.onlineData;
    }

    public byte[] getPan() {
        return this.pan;
    }

    public byte getPosEntry() {
        return this.posEntry;
    }

    public byte getTransStatus() {
        return this.transStatus;
    }

    public byte[] getTdol() {
        return this.tdol;
    }

    public byte[] getIssuerData() {
        return this.issuerData;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }

    public void setCryptogram(byte[] cryptogram) {
        this.cryptogram = cryptogram;
    }

    public void setCvmResult(byte cvmResult) {
        this.cvmResult = cvmResult;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(transType);
        out.writeByte(pinEntry);
        out.writeByteArray(pan);
        out.writeByte(transStatus);
        out.writeByte(posEntry);
        out.writeByteArray(amount);
        out.writeByte(cryptoFlag);
        out.writeByte(terminalType);
        out.writeByteArray(aid);
        out.writeByte(cvmResult);
        out.writeByteArray(cryptogram);
        out.writeByte(reason);
        out.writeByteArray(tdol);
        out.writeByteArray(iccData);
        out.writeByteArray(onlineData);
        out.writeByteArray(issuerData);
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    public void setPinEntry(byte pinEntry) {
        this.pinEntry = pinEntry;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public static final Creator<TransData> CREATOR = new Creator<TransData>() {

        @Override
        public TransData createFromParcel(Parcel in) {
            TransData value = new TransData();
            value.setTransType(in.readByte());
            value.setPinEntry(in.readByte());
            value.setPan(in.createByteArray());
            value.setTransStatus(in.readByte());
            value.setPosEntry(in.readByte());
            value.setAmount(in.createByteArray());
            value.setCryptoFlag(in.readByte());
            value.setTerminalType(in.readByte());
            value.setAid(in.createByteArray());
            value.setCvmResult(in.readByte());
            value.setCryptogram(in.createByteArray());
            value.setReason(in.readByte());
            value.setTdol(in.createByteArray());
            value.setIccData(in.createByteArray());
            value.setOnlineData(in.createByteArray());
            value.setIssuerData(in.createByteArray());
            return value;
        }

        @Override
        public TransData[] newArray(int size) {
            return new TransData[size];
        }
    };
}
