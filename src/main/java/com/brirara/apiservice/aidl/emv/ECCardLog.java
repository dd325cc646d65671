/*
 * Holds one card log entry of fourteen fields and carries it across a Parcel. Nine fields are byte
 * arrays: date, time, amount, other amount, merchant name, merchant id, terminal id, cryptogram
 * and tag data. Five are single bytes: transaction type, PIN-verified flag, record index, status
 * flag and reason code. Callers fill it through setters that keep the references they are given,
 * and CREATOR fills a fresh instance through the same setters.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * eccard-log
 *
 */
public class ECCardLog implements Parcelable {
	/**
	 * Fields are declared in the same order they are parceled, so the write and read lists can be
	 * checked against this block.
	 */
	private byte[] logDate;
	private byte[] logTime;
	private byte[] amount;
	private byte transType;
	private byte[] merchantName;
	private byte pinVerified;
	private byte[] terminalId;
	private byte recordIndex;
	private byte[] merchantId;
	private byte statusFlag;
	private byte[] cryptogram;
	private byte reasonCode;
	private byte[] otherAmount;
	private byte[] tagData;

	/**
	 * The setter keeps the caller's array, so later changes to that array show up in this log and
	 * in the next parcel write.
	 */
	public void setCryptogram(byte[] cryptogram) {
		this.cryptogram = cryptogram;
	}

	public void setStatusFlag(byte statusFlag) {
		this.statusFlag = statusFlag;
	}

	public void setAmount(byte[] amount) {
		this.amount = amount;
	}

	public void setRecordIndex(byte recordIndex) {
		this.recordIndex = recordIndex;
	}

	public void setMerchantId(byte[] merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantName(byte[] merchantName) {
		this.merchantName = merchantName;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}

	public void setLogDate(byte[] logDate) {
		this.logDate = logDate;
	}

	public void setReasonCode(byte reasonCode) {
		this.reasonCode = reasonCode;
	}

	public void setOtherAmount(byte[] otherAmount) {
		this.otherAmount = otherAmount;
	}

	public void setLogTime(byte[] logTime) {
		this.logTime = logTime;
	}

	public void setTagData(byte[] tagData) {
		this.tagData = tagData;
	}

	public void setTerminalId(byte[] terminalId) {
		this.terminalId = terminalId;
	}

	public void setPinVerified(byte pinVerified) {
		this.pinVerified = pinVerified;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine length-prefixed byte arrays and five single bytes in declaration order. Each
        // array keeps its null state across the round trip.
        dest.writeByteArray(this.logDate);
        dest.writeByteArray(this.logTime);
        dest.writeByteArray(this.amount);
        dest.writeByte(this.transType);
        dest.writeByteArray(this.merchantName);
        dest.writeByte(this.pinVerified);
        dest.writeByteArray(this.terminalId);
		dest.writeByte(this.recordIndex);
		dest.writeByteArray(this.merchantId);
		dest.writeByte(this.statusFlag);
        dest.writeByteArray(this.cryptogram);
        dest.writeByte(this.reasonCode);
        dest.writeByteArray(this.otherAmount);
        dest.writeByteArray(this.tagData);
    }

    public static final Creator<ECCardLog> CREATOR = new Creator<ECCardLog>() {
        @Override
        public ECCardLog createFromParcel(Parcel source) {
            // Reads in declaration order to match writeToParcel; a new field goes at the same
            // position on both sides, or every field after it is misread.
            ECCardLog ecCardLog = new ECCardLog();
            ecCardLog.setLogDate(source.createByteArray());
            ecCardLog.setLogTime(source.createByteArray());
			ecCardLog.setAmount(source.createByteArray());
			ecCardLog.setTransType(source.readByte());
			ecCardLog.setMerchantName(source.createByteArray());
			ecCardLog.setPinVerified(source.readByte());
			ecCardLog.setTerminalId(source.createByteArray());
			ecCardLog.setRecordIndex(source.readByte());
			ecCardLog.setMerchantId(source.createByteArray());
			ecCardLog.setStatusFlag(source.readByte());
			ecCardLog.setCryptogram(source.createByteArray());
			ecCardLog.setReasonCode(source.readByte());
			ecCardLog.setOtherAmount(source.createByteArray());
			ecCardLog.setTagData(source.createByteArray());
            return ecCardLog;
        }

        @Override
        public ECCardLog[] newArray(int size) {
            // Supplies a typed array of null slots of the requested size for array unparceling.
            return new ECCardLog[size];
        }
    };
}
