/*
 * Holds one card log record, made of single-byte codes and byte arrays, and moves it between
 * processes as a Parcelable. The setters only assign references, so a caller's array is shared
 * with this object, not copied. writeToParcel emits the nineteen fields in a fixed order, and
 * CREATOR.createFromParcel reads them back through the setters in that same order, which both
 * methods must keep in step.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IC card log.
 */
public class ICCardLog implements Parcelable {
    public byte logType;
    /**
     * Starts as six zero bytes, as amount does below. Unparceling or the setter replaces it with
     * whatever array arrives, of any length or null.
     */
    public byte[] dateTime = new byte[6];
    public byte txType;
    public byte[] amount = new byte[6];
    public byte currency;
    /**
     * pan, aid, tvr, arqc, iad and extraData start null until set. A null array is parcelled as a
     * null marker and read back as null, not as an empty array.
     */
    public byte[] pan;
    public byte panSeq;
    public byte[] aid;
    public byte cvmResult;
    public byte[] tvr;
    public byte kernelId;
    /**
     * Starts as two zero bytes; as with dateTime, this size is not enforced once the array is
     * replaced.
     */
    public byte[] txCounter = new byte[2];
    public byte status;
    public byte[] arqc;
    public byte cryptogram;
    public byte responseCode;
    public byte flag;
    public byte[] iad;
    public byte[] extraData;

    public void setArqc(byte[] arqc) {
        this.arqc = arqc;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setDateTime(byte[] dateTime) {
        this.dateTime = dateTime;
    }

    public void setAmount(byte[] amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLogType(byte logType) {
        this.logType = logType;
    }

    public void setTxType(byte txType) {
        this.txType = txType;
    }

    public void setCvmResult(byte cvmResult) {
        this.cvmResult = cvmResult;
    }

    public void setTvr(byte[] tvr) {
        this.tvr = tvr;
    }

    public void setKernelId(byte kernelId) {
        this.kernelId = kernelId;
    }

    public void setTxCounter(byte[] txCounter) {
        this.txCounter = txCounter;
    }

    public void setPan(byte[] pan) {
        this.pan = pan;
    }

    public void setCurrency(byte currency) {
        this.currency = currency;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setIad(byte[] iad) {
        this.iad = iad;
    }

    public void setResponseCode(byte responseCode) {
        this.responseCode = responseCode;
    }

    public void setCryptogram(byte cryptogram) {
        this.cryptogram = cryptogram;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public void setPanSeq(byte panSeq) {
        this.panSeq = panSeq;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
	out.writeByte(logType);
	out.writeByteArray(dateTime);
	out.writeByte(txType);
	out.writeByteArray(amount);
	out.writeByte(currency);
	out.writeByteArray(pan);
	out.writeByte(panSeq);
	out.writeByteArray(aid);
	out.writeByte(cvmResult);
	out.writeByteArray(tvr);
	out.writeByte(kernelId);
	out.writeByteArray(txCounter);
	out.writeByte(status);
	out.writeByteArray(arqc);
	out.writeByte(cryptogram);
	out.writeByte(responseCode);
        out.writeByte(flag);
        out.writeByteArray(iad);
	out.writeByteArray(extraData);
    }

    public static final Creator<ICCardLog> CREATOR = new Creator<ICCardLog>() {

	@Override
	public ICCardLog createFromParcel(Parcel in) {
	    ICCardLog value = new ICCardLog();
	    value.setLogType(in.readByte());
	    value.setDateTime(in.createByteArray());
	    value.setTxType(in.readByte());
	    value.setAmount(in.createByteArray());
	    value.setCurrency(in.readByte());
	    value.setPan(in.createByteArray());
	    value.setPanSeq(in.readByte());
	    value.setAid(in.createByteArray());
	    value.setCvmResult(in.readByte());
	    value.setTvr(in.createByteArray());
	    value.setKernelId(in.readByte());
	    value.setTxCounter(in.createByteArray());
	    value.setStatus(in.readByte());
	    value.setArqc(in.createByteArray());
        value.setCryptogram(in.readByte());
        value.setResponseCode(in.readByte());
        value.setFlag(in.readByte());
        value.setIad(in.createByteArray());
	    value.setExtraData(in.createByteArray());
	    return value;
	}

	@Override
	public ICCardLog[] newArray(int size) {
	    return new ICCardLog[size];
	}
    };
}
