/*
 * Describes one application candidate offered for selection. It holds AID, label and preferred
 * name as byte arrays, priority and selection-indicator bytes, processing options, code-table and
 * priority indices, and FCI data. EMVEventHandler.Stub rebuilds a list of these with
 * createTypedArrayList(CREATOR) and passes it to onCandidateList. writeToParcel sends nine fields
 * in a fixed order that mixes arrays and single bytes, and createFromParcel reads them back in
 * that same order.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * candidate-aid
 *
 */
public class CandidateAID implements Parcelable {

	/**
	 * Array fields hold whatever reference the setter received; nothing here copies or checks
	 * their length.
	 */
	private byte[] aid;
	private byte[] label;
	private byte[] preferredName;
	private byte priority;
	private byte selectionIndicator;

	private byte[] processingOptions;
	private byte codeTableIndex;
	private byte priorityIndex;
	private byte[] fciData;

	public byte[] getAid() {
		return aid;
	}

	public byte getSelectionIndicator() {
		return selectionIndicator;
	}

	public byte[] getPreferredName() {
		return preferredName;
	}

	public byte[] getLabel() {
		return label;
	}

	public byte getPriorityIndex() {
		return priorityIndex;
	}

	public byte[] getProcessingOptions() {
		return processingOptions;
	}

	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	public void setSelectionIndicator(byte selectionIndicator) {
		this.selectionIndicator = selectionIndicator;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public void setPreferredName(byte[] preferredName) {
		this.preferredName = preferredName;
	}

	public void setLabel(byte[] label) {
		this.label = label;
	}

	public void setPriorityIndex(byte priorityIndex) {
		this.priorityIndex = priorityIndex;
	}

	public void setCodeTableIndex(byte codeTableIndex) {
		this.codeTableIndex = codeTableIndex;
	}

	public void setFciData(byte[] fciData) {
		this.fciData = fciData;
	}

	public void setProcessingOptions(byte[] processingOptions) {
		this.processingOptions = processingOptions;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: aid, label, preferredName, priority, selectionIndicator, processingOptions,
        // codeTableIndex, priorityIndex, fciData. This matches the declaration order, and the
        // reader mirrors it exactly.
        dest.writeByteArray(this.aid);
        dest.writeByteArray(this.label);
        dest.writeByteArray(this.preferredName);
        dest.writeByte(this.priority);
		dest.writeByte(this.selectionIndicator);
		dest.writeByteArray(this.processingOptions);
        dest.writeByte(this.codeTableIndex);
        dest.writeByte(this.priorityIndex);
        dest.writeByteArray(this.fciData);
    }

    public static final Creator<CandidateAID> CREATOR = new Creator<CandidateAID>() {
        @Override
        public CandidateAID createFromParcel(Parcel source) {
            // Each setter call consumes the next item on the parcel, so moving any line changes
            // which bytes every later field receives.
            CandidateAID candidateList = new CandidateAID();
			candidateList.setAid(source.createByteArray());
			candidateList.setLabel(source.createByteArray());
			candidateList.setPreferredName(source.createByteArray());
			candidateList.setPriority(source.readByte());
			candidateList.setSelectionIndicator(source.readByte());
			candidateList.setProcessingOptions(source.createByteArray());
			candidateList.setCodeTableIndex(source.readByte());
			candidateList.setPriorityIndex(source.readByte());
			// fciData is read last, so a new field must be added at the same position in both
			// writeToParcel and this method.
			candidateList.setFciData(source.createByteArray());
            return candidateList;
        }

        @Override
        public CandidateAID[] newArray(int size) {
            // Gives the Parcelable array protocol a typed array of null slots of the requested
            // length.
            return new CandidateAID[size];
        }
    };
}
