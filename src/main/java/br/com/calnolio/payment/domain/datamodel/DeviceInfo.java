/*
 * Holds the terminal's serial number, manufacturer, full device name, firmware version and an
 * isSelveTix flag, readable through getters and written only by DeviceInfoBuilder. Unset strings
 * stay null and the flag stays false.
 */
package br.com.calnolio.payment.domain.datamodel;

/**
 * The terminal's identity as the payment layer reports it.
 */
public class DeviceInfo {

    private String serialNumber;
    private boolean isSelveTix;
    private String manufacturerName;
    private String fullDeviceName;
    private String firmwareVersion;

    public static DeviceInfoBuilder builder() {
        return new DeviceInfoBuilder();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The getter keeps the field's name, so callers use isSelveTix() rather than getSelveTix().
     */
    public boolean isSelveTix() {
        return isSelveTix;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getFullDeviceName() {
        return fullDeviceName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public static class DeviceInfoBuilder {
        /**
         * The builder creates this single instance up front, and every setter writes into it
         * directly.
         */
        private final DeviceInfo deviceInfo = new DeviceInfo();

        public DeviceInfoBuilder serialNumber(String serialNumber) {
            deviceInfo.serialNumber = serialNumber;
            return this;
        }

        public DeviceInfoBuilder isSelveTix(boolean isSelveTix) {
            deviceInfo.isSelveTix = isSelveTix;
            return this;
        }

        public DeviceInfoBuilder manufacturerName(String manufacturerName) {
            deviceInfo.manufacturerName = manufacturerName;
            return this;
        }

        public DeviceInfoBuilder fullDeviceName(String fullDeviceName) {
            deviceInfo.fullDeviceName = fullDeviceName;
            return this;
        }

        public DeviceInfoBuilder firmwareVersion(String firmwareVersion) {
            deviceInfo.firmwareVersion = firmwareVersion;
            return this;
        }

        /**
         * Returns the same object without copying, so setter calls after build still change it and
         * repeated builds share one instance.
         */
        public DeviceInfo build() {
            return deviceInfo;
        }
    }
}
