/*
 * Carries the six string fields of one storage volume through an Android Parcel. writeToParcel
 * writes them in the order id, description, path, state, uuid, label, and CREATOR builds an empty
 * instance and fills it in that same order through the static setters.
 */
package com.brirara.apiservice.aidl.system.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageVolumeInfo implements Parcelable {
	/**
	 * 标识此{@link android.os.storage.StorageVolume}的ID
	 */
	public String id;
	/**
	 * A description for the storage volume.
	 */
	public String description; 

	/**
	 * The path to the volume's mount point.
	 */
	public String path;

	/**
	 * The current state of the storage volume.
	 */
	public String state;
	
	/**
	 * Unique identifier for the storage volume.
	 */
	public String uuid;
	
	/**
	 * End-user visible name for the storage volume.
	 */
	public String label;
	
	public StorageVolumeInfo(){
		
	}
	
	/**
	 * Assigns the value to the given instance and returns the same value unchanged, so the call
	 * can sit inside another expression; a null info throws NullPointerException.
	 */
	public static String setId(StorageVolumeInfo info, String id){
		info.id = id;
		return id;
	}

	public static String setDescription(StorageVolumeInfo info, String description) {
		info.description = description;
		return description;
	}

	public static String setPath(StorageVolumeInfo info, String path){
		info.path = path;
		return path;
	}

	public static String setState(StorageVolumeInfo info, String state){
		info.state = state;
		return state;
	}

	public static String setUuid(StorageVolumeInfo info, String uuid){
		info.uuid = uuid;
		return uuid;
	}

	public static String setLabel(StorageVolumeInfo info, String label){
		info.label = label;
		return label;
	}
	
    public static final Parcelable.Creator<StorageVolumeInfo> CREATOR = new Creator<StorageVolumeInfo>() {

		@Override
		public StorageVolumeInfo createFromParcel(Parcel input) {
			StorageVolumeInfo info = new StorageVolumeInfo();
			
			// Parcel strings carry no field names, so these six reads must match the writeToParcel
			// order exactly; swapping two lines would silently put each value into the other
			// field.
			setId(info, input.readString());
			setDescription(info, input.readString());
			setPath(info, input.readString());
			setState(info, input.readString());
			setUuid(info, input.readString());
			setLabel(info, input.readString());
			
			return info;
		}

		@Override
		public StorageVolumeInfo[] newArray(int size) {
			return new StorageVolumeInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(description);
		dest.writeString(path);
		dest.writeString(state);
		dest.writeString(uuid);
		dest.writeString(label);
	}
	
}
