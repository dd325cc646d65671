/*
 * Carries a card's category, type, channel and two raw byte fields between processes as a
 * Parcelable. writeToParcel and CREATOR must keep the same field order, three ints and then two
 * byte arrays, or the other side misreads the fields. toString shows the byte fields as hex for
 * logging.
 */
package com.pos.sdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import hex.HexUtil2;

public class PosCardInfo implements Parcelable {
	
	public int mCategory;
	public int mCardType;
	public int mCardChannel;
	public byte[] mSerialNum;
	public byte[] mAttribute;

	/**
	 * Both arrays default to null; Parcel's writeByteArray and createByteArray carry a null array
	 * across as null.
	 */
	public PosCardInfo() {
		mCategory = 0;
		mCardType = 0;
		mCardChannel = 0;
		mSerialNum = null;
		mAttribute = null;
	}

	public PosCardInfo(int category, int cardType, int cardChannel, byte[] serialNum, byte[] attribute) {
		mCategory = category;
		mCardType = cardType;
		mCardChannel = cardChannel;
		// The arrays are kept by reference, not copied, so later changes by the caller show
		// through.
		mSerialNum = serialNum;
		mAttribute = attribute;
	}

	public String toString() {
		String cardName = "mCategory= " + mCategory + ", ";
		String mainbord = "mCardType= " + mCardType + ", ";
		String mainfpga = "mCardChannel= " + mCardChannel + ", ";
		String subbord = "mSerialNum= " + HexUtil2.bytesToHexString(mSerialNum) + ", ";
		String subfpga = "mAttribute= " + HexUtil2.bytesToHexString(mAttribute);
		return "PosCardInfo:" + cardName + mainbord + mainfpga + subbord + subfpga;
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
	
	
	public static final Parcelable.Creator<PosCardInfo> CREATOR = new Parcelable.Creator<PosCardInfo>() {
		
		
		@Override
		public PosCardInfo createFromParcel(Parcel source) {
			int category = source.readInt();
			int cardType = source.readInt();
			int cardChannel = source.readInt();
			// createByteArray allocates new arrays, so a rebuilt object shares no buffers with the
			// sender's.
			byte[] serialNum = source.createByteArray();
			byte[] attribute = source.createByteArray();
			return new PosCardInfo(category, cardType, cardChannel, serialNum, attribute);
		}
		
		
		@Override
		public PosCardInfo[] newArray(int size) {
			return new PosCardInfo[size];
		}
	};

}
