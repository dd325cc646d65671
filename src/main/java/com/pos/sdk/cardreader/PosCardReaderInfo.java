/*
 * Carries a card reader's category, card type, channel and two raw byte fields across processes as
 * a Parcelable. writeToParcel and CREATOR must read and write in the same order, three ints and
 * then two byte arrays, or the fields shift on the receiving side. toString prints the byte fields
 * as hex for logging.
 */
package com.pos.sdk.cardreader;

import android.os.Parcel;
import android.os.Parcelable;

import hex.HexUtil2;

public class PosCardReaderInfo implements Parcelable {
	
	public int mCategory;
	public int mCardType;
	public int mCardChannel;
	public byte[] mSerialNum;
	public byte[] mAttribute;


	/**
	 * Both arrays start null; Parcel's writeByteArray and createByteArray carry a null array
	 * across as null.
	 */
	public PosCardReaderInfo() {
		mCategory = 0;
		mCardType = 0;
		mCardChannel = 0;
        mSerialNum = null;
        mAttribute = null;
    }

    public PosCardReaderInfo(int category, int cardType, int cardChannel, byte[] serialNum, byte[] attribute) {
    	mCategory = category;
    	mCardType = cardType;
        mCardChannel = cardChannel;
        // The arrays are stored by reference, not copied, so later changes by the caller are
        // visible here.
        mSerialNum = serialNum;
        mAttribute = attribute;
    }
	
	public String toString() {
		String category = "mCategory= " + mCategory + ", ";
		String cardType = "mCardType= " + mCardType + ", ";
		String cardChannel = "mCardChannel= " + mCardChannel + ", ";
		String serialNum = "mSerialNum= " + HexUtil2.bytesToHexString(mSerialNum) + ", ";
		String attribute = "mAttribute= " + HexUtil2.bytesToHexString(mAttribute);
		// Both byte fields are passed through bytesToHexString, so the log shows their contents
		// rather than array identities.
		return "PosCardReaderInfo:" + category + cardType + cardChannel + serialNum + attribute;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCategory);
		dest.writeInt(mCardType);
		dest.writeInt(mCardChannel);
		dest.writeByteArray(mSerialNum);
		dest.writeByteArray(mAttribute);
	}

	public static final Parcelable.Creator<PosCardReaderInfo> CREATOR = new Parcelable.Creator<PosCardReaderInfo>() {
		public PosCardReaderInfo createFromParcel(Parcel source) {
			int category = source.readInt();
			int cardType = source.readInt();
			int cardChannel = source.readInt();
			// createByteArray allocates fresh arrays, so the rebuilt object shares no buffers with
			// the sender's.
			byte[] serialNum = source.createByteArray();
			byte[] attribute = source.createByteArray();
			return new PosCardReaderInfo(category, cardType, cardChannel, serialNum, attribute);
		}
		
		public PosCardReaderInfo[] newArray(int size) {
			return new PosCardReaderInfo[size];
		}
	};
}
