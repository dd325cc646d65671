/*
 * Bundles contactless-transaction settings and parcels them: a terminal attribute array, two
 * boolean switches and two currency arrays. writeToParcel encodes each boolean as an int, and
 * createFromParcel decodes it with a nonzero test. Both methods use the same five-field order.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import hex.HexUtil2;

public class PosEmvQPbocParam implements Parcelable {
	/**
	 * Unlike the other arrays in these classes, this one starts with a preset four-byte value
	 * rather than zeros.
	 */
	public byte[] terminalTransAttr = new byte[]{0x36,(byte)0x80,0x00,(byte)0x80};// 终端交易属性
	public boolean isElcOffRefund = false;								// 是否支持电子现金脱机退货
	public boolean qFastBusFlag = false;									// qFTS 标志
	/**
	 * Both currency arrays start as null instead of fixed-size buffers, so a caller must set them
	 * to carry a value.
	 */
	public byte[] cardCurrency51 = null;					// 电子现金货币
	public byte[] cardCurrency71 = null;					// 电子现金货币

	/**
	 * Stores the given references as they are, without copying.
	 */
	public PosEmvQPbocParam(byte[] terminalTransAttr, boolean isElcOffRefund,
			boolean qFastBusFlag, byte[] cardCurrency51, byte[] cardCurrency71) {
		super();
		this.terminalTransAttr = terminalTransAttr;
		this.isElcOffRefund = isElcOffRefund;
		this.qFastBusFlag = qFastBusFlag;
		this.cardCurrency51 = cardCurrency51;
		this.cardCurrency71 = cardCurrency71;
	}

	public PosEmvQPbocParam(){
		
	}
	
	public static final Parcelable.Creator<PosEmvQPbocParam> CREATOR = new Parcelable.Creator<PosEmvQPbocParam>() {

		@Override
		public PosEmvQPbocParam createFromParcel(Parcel source) {
			byte[] terminalTransAttr = source.createByteArray();
			// Any nonzero int reads as true, so the 1 or 0 written by writeToParcel round-trips
			// exactly.
			boolean isElcOffRefund = source.readInt() != 0;
			boolean qFastBusFlag = source.readInt() != 0;
			byte[] cardCurrency51 = source.createByteArray();
			byte[] cardCurrency71 = source.createByteArray();
			
			return new PosEmvQPbocParam(terminalTransAttr, isElcOffRefund, qFastBusFlag, cardCurrency51,cardCurrency71);
		}

		@Override
		public PosEmvQPbocParam[] newArray(int size) {
			return new PosEmvQPbocParam[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		String terminalTransAttrStr = "TerminalTransAttr= " + HexUtil2.bytesToHexString(terminalTransAttr) + ", ";
		String isElcOffRefundStr = "IsElcOffRefund= " + isElcOffRefund + ", ";
		String qFastBusFlagStr = "QFastBusFlag= " + qFastBusFlag + ", ";

		String cardCurrency51Str = "cardCurrency51= " + HexUtil2.bytesToHexString(cardCurrency51) + ", ";
		String cardCurrency71Str = "cardCurrency71= " + HexUtil2.bytesToHexString(cardCurrency71);
		return "PosEmvQPbocParam:" + terminalTransAttrStr + isElcOffRefundStr + qFastBusFlagStr + cardCurrency51Str+cardCurrency71Str;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(terminalTransAttr);
		dest.writeInt(isElcOffRefund ? 1 : 0);
		dest.writeInt(qFastBusFlag ? 1 : 0);
		dest.writeByteArray(cardCurrency51);
		dest.writeByteArray(cardCurrency71);
	}
}
