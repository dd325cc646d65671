/*
 * Wraps one cardholder verification method: three single bytes (code, condition, result) plus a
 * byte array of data. EMVEventHandler.Stub decodes it through CREATOR for onCvmMethod, but only
 * when a non-zero presence int comes first. The accessors drop the cvm prefix from the field
 * names.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cvm-method
 *
 */
public class CVMMethod implements Parcelable {
	/**
	 * CVM code
	 */
	private byte cvmCode;

	/**
	 * CVM condition
	 */
	private byte cvmCondition;

	/**
	 * CVM result
	 */
	private byte cvmResult;

	/**
	 * CVM data
	 */
    private byte[] cvmData;

	/**
	 * Returns the stored byte unchanged; callers that need an unsigned value must mask it with
	 * 0xFF.
	 */
	public byte getCode() {
		return cvmCode;
	}

	public byte[] getData() {
		return cvmData;
	}

	public byte getResult() {
		return cvmResult;
	}

	public byte getCondition() {
		return cvmCondition;
	}

	public void setCode(byte cvmCode) {
		this.cvmCode = cvmCode;
	}

	public void setData(byte[] cvmData) {
		this.cvmData = cvmData;
	}

	public void setResult(byte cvmResult) {
		this.cvmResult = cvmResult;
	}

	public void setCondition(byte cvmCondition) {
		this.cvmCondition = cvmCondition;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// The wire order is code, condition, result, data, which differs from the order of the
		// accessors; CREATOR must read the same sequence.
		dest.writeByte(this.cvmCode);
		dest.writeByte(this.cvmCondition);
		dest.writeByte(this.cvmResult);
		dest.writeByteArray(this.cvmData);
    }

    public static final Creator<CVMMethod> CREATOR = new Creator<CVMMethod>() {
        @Override
        public CVMMethod createFromParcel(Parcel source) {
            // Builds a fresh instance and fills it through the setters in wire order, so each byte
            // lands in the field it came from.
            CVMMethod cvmMethod = new CVMMethod();
            cvmMethod.setCode(source.readByte());
            cvmMethod.setCondition(source.readByte());
            cvmMethod.setResult(source.readByte());
            // cvmData is a length-prefixed array read last, and it comes back null if null was
            // written.
            cvmMethod.setData(source.createByteArray());
            return cvmMethod;
        }

        @Override
        public CVMMethod[] newArray(int size) {
            return new CVMMethod[size];
        }
    };
}
