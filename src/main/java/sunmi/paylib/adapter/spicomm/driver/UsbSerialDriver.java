/*
 * Describes a USB device and lists the serial ports it exposes.
 */
package sunmi.paylib.adapter.spicomm.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
