/*
 * Parcelable record of device details that UDeviceManager returns over binder. It holds mostly
 * strings, plus an int battery level, a boolean charging flag and an int mode. Values are set
 * through public fields or setters; six getters exist, and the other fields are read directly.
 * writeToParcel flattens the fields in a fixed sequence, and CREATOR rebuilds a fresh instance by
 * reading that same sequence back through the setters, assigning mode directly.
 */
package com.brirara.apiservice.aidl.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device information.
 */
public class DeviceInfo implements Parcelable {
	/**
	 * All 24 fields are parceled one by one. writeToParcel and CREATOR must keep exactly the same
	 * order.
	 */
	public String serialNumber;
	public String firmwareVersion;
	public String bootVersion;
	public String hardwareVersion;
	public String osVersion;
	public String manufacturer;
	public String brand;
	public String imei;
	public String bootloaderVersion;
	public String romVersion;
	public String platform;
	public String kernelVersion;
	public String modelNumber;
	/**
	 * Carried as a plain int; the setter stores any value without checking a range.
	 */
	public int batteryLevel;
	/**
	 * Crosses the parcel as the int 1 or 0 rather than as a boolean type.
	 */
	public boolean charging;
	public String locale;
	public String deviceId;
	public String deviceName;
	public String productName;
	public String productId;
	public String apiVersion;
	public String cpuModel;
    /**
     * Sits after cpuModel and before mode in both the write and the read sequence.
     */
    public String customerId;
	/** The device's state: 1 normal; the debug key is injected in state 3. */
	public int mode;
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	
	public void setBootVersion(String bootVersion) {
		this.bootVersion = bootVersion;
	}
	
	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public void setBootloaderVersion(String bootloaderVersion) {
		this.bootloaderVersion = bootloaderVersion;
	}
	
	public void setRomVersion(String romVersion) {
		this.romVersion = romVersion;
	}
	
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}
	
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}
	
	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	/**
	 * Set charging state
	 * @param charging true if charging, false if not
	 */
	public void setCharging(boolean charging) {
		this.charging = charging;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
	
	public void setCpuModel(String cpuModel) {
		this.cpuModel = cpuModel;
	}

    public void setCustomerId(String customerId){this.customerId = customerId;}
	
	/**
	 *
	 * @return serial number.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	
	/**
	 * Get the API version of this device.
	 * @return API version.
	 */
	public String getApiVersion() {
		return apiVersion;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getBootVersion() {
		return bootVersion;
	}
	
	public String getKernelVersion() {
		return kernelVersion;
	}
	
	/**
	 * 
	 * @return battery level.
	 */
	public int getBatteryLevel() {
		return batteryLevel;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString also records null, so any unset string field comes back as null rather than
		// empty on the other side.
		dest.writeString(serialNumber);
		dest.writeString(firmwareVersion);
		dest.writeString(bootVersion);
		dest.writeString(hardwareVersion);
		dest.writeString(osVersion);
		dest.writeString(manufacturer);
		dest.writeString(brand);
		dest.writeString(imei);
		dest.writeString(bootloaderVersion);
		dest.writeString(romVersion);
		dest.writeString(platform);
		dest.writeString(kernelVersion);
		dest.writeString(modelNumber);
		// batteryLevel and the charging flag are the only ints among the leading strings. Moving
		// one on a single side shifts every later read. For example, writing locale before
		// batteryLevel here but not in CREATOR would make CREATOR read the locale string's header
		// as the battery level.
		dest.writeInt(batteryLevel);
		dest.writeInt(charging ? 1 : 0);
		dest.writeString(locale);
		dest.writeString(deviceId);
		dest.writeString(deviceName);
		dest.writeString(productName);
		dest.writeString(productId);
		dest.writeString(apiVersion);
		dest.writeString(cpuModel);
        dest.writeString(customerId);
		// mode goes last; it has no setter, and CREATOR reads it directly as the final int.
		dest.writeInt(mode);
	}
	public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
		public DeviceInfo createFromParcel(Parcel in) {
			// Starts from the no-argument constructor, so every field is filled only by the reads
			// below, each matching one write in writeToParcel.
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setSerialNumber(in.readString());
			deviceInfo.setFirmwareVersion(in.readString());
			deviceInfo.setBootVersion(in.readString());
			deviceInfo.setHardwareVersion(in.readString());
			deviceInfo.setOsVersion(in.readString());
			deviceInfo.setManufacturer(in.readString());
			deviceInfo.setBrand(in.readString());
			deviceInfo.setImei(in.readString());
			deviceInfo.setBootloaderVersion(in.readString());
			deviceInfo.setRomVersion(in.readString());
			deviceInfo.setPlatform(in.readString());
			deviceInfo.setKernelVersion(in.readString());
			deviceInfo.setModelNumber(in.readString());
			deviceInfo.setBatteryLevel(in.readInt());
			// Only the int 1 restores true, matching the 1 or 0 written for charging; any other
			// int gives false.
			deviceInfo.setCharging(in.readInt() == 1);
			deviceInfo.setLocale(in.readString());
			deviceInfo.setDeviceId(in.readString());
			deviceInfo.setDeviceName(in.readString());
			deviceInfo.setProductName(in.readString());
			deviceInfo.setProductId(in.readString());
			deviceInfo.setApiVersion(in.readString());
			deviceInfo.setCpuModel(in.readString());
            deviceInfo.setCustomerId(in.readString());
			// Assigned directly because no setter exists for mode; this read must stay last to
			// match writeToParcel.
			deviceInfo.mode = in.readInt();
			return deviceInfo;
		}
		
		// Allocates an array of the requested size with every slot null; Parcelable array reads
		// use it.
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};
}
