/*
 * Declares a closable serial port driven over a USB connection. It is opened with a
 * UsbDeviceConnection and configured with baud rate, data bits, stop bits and parity. It reads
 * into a buffer with a timeout and writes byte arrays.
 */
package sunmi.paylib.adapter.spicomm.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.Closeable;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface UsbSerialPort extends Closeable {
    /**
     * Source-retained marker for the parity argument of setParameters; it lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Parity {}

    public void open(UsbDeviceConnection connection)
            throws IOException;

    @Override
    public void close() throws IOException;

    /**
     * Fills dest and gives up after timeoutMillis; it returns an int and may throw IOException.
     */
    public int read(final byte[] dest, final int timeoutMillis) throws IOException;

    public void write(byte[] bytes, int i);

    public void setParameters(int baudRate, int dataBits, int stopBits, @Parity int parity) throws IOException;

    public UsbEndpoint getReadEndpoint();

}
