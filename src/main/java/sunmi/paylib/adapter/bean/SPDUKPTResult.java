/*
 * Carries two byte arrays, ksnSP and resultSP, through Android Parcels. writeToParcel writes them
 * in that order and the Parcel constructor reads them back in the same order, so the two methods
 * must change together. toString shows both arrays as hex.
 */
package sunmi.paylib.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import codec.tlv.ByteUtils;

public class SPDUKPTResult implements Parcelable {
    public byte[] ksnSP;

    public byte[] resultSP;

    public SPDUKPTResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SPDUKPTResult{" +
                "ksnSP=" + ByteUtils.bytesToHex(ksnSP) +
                ", resultSP=" + ByteUtils.bytesToHex(resultSP) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in SPDUKPTResult(Parcel).
        parcel.writeByteArray(ksnSP);
        parcel.writeByteArray(resultSP);
    }

    public static final Creator<SPDUKPTResult> CREATOR = new Creator<SPDUKPTResult>() {

        @Override
        public SPDUKPTResult createFromParcel(Parcel parcel) {
            return new SPDUKPTResult(parcel);
        }

        @Override
        public SPDUKPTResult[] newArray(int i) {
            return new SPDUKPTResult[i];
        }
    };

    public SPDUKPTResult(Parcel parcel) {
        // Reads in the order writeToParcel wrote: KSN first, then result.
        ksnSP = parcel.createByteArray();
        resultSP = parcel.createByteArray();
    }
}
