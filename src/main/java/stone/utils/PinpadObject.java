/*
 * Describes one Bluetooth pinpad. It records identity (name, MAC address, serial number,
 * manufacturer), capabilities (printing, contactless), version strings, acquirer and the text of
 * its last connection time. It also holds the live socket and the streams and readers opened on
 * it. Those fields are transient, so Java serialization and Gson's default settings skip them and
 * a restored object has them null. Identity rests on the MAC address through equals(PinpadObject),
 * which GlobalInformations uses to find and remove entries. Ordering follows the last-connection
 * text through compareTo.
 */
package stone.utils;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothSocket;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Date;

import stone.application.enums.Acquirer;

public class PinpadObject extends BluetoothClass.Device implements Comparable<PinpadObject> {

    private int majorDevice;

    /**
     * Contactless support, false until setCtlsSupport stores true.
     */
    private boolean ctlsSupport = false;

    private transient BufferedReader bufferedReader;

    /**
     * Null until setBluetoothSocket is called. GlobalInformations closes it when it removes this
     * pinpad from its list.
     */
    private transient BluetoothSocket bluetoothSocket;

    private transient InputStream inputStream;

    private transient InputStreamReader inputStreamReader;

    /**
     * Kept as text. getLastConnectionAsDate parses it with the DateUtils default pattern, while
     * compareTo compares the raw text.
     */
    private String lastConnectionAt;

    private transient OutputStream outPutStream;

    /**
     * Boxed, so it stays null rather than 0 until setId is called.
     */
    private Integer id;

    private String name;

    private Acquirer pinpadAcquirer;

    /**
     * The key that equals compares. It is set by the two- and three-argument constructors or by
     * setMac_address.
     */
    private String mac_address;

    private String simpleName;

    /**
     * False unless the three-argument constructor or setPrintSupport supplies true.
     */
    private boolean print_support;

    private String specificationVersion;

    private String applicationVersion;

    private String timeToConnect;

    private String manufacter;

    private String serialNumber;

    /**
     * Leaves every field at its default, including a null MAC address. equals dereferences this
     * object's MAC, so it must not be called on such an instance before setMac_address.
     */
    public PinpadObject() { }

    /**
     * Same as the three-argument constructor with print_support false.
     */
    public PinpadObject(String name, String mac_address) {
        this.name = name;
        this.mac_address = mac_address;
        this.print_support = false;
    }

    public PinpadObject(String name, String mac_address, boolean print_support) {
        this.name = name;
        this.mac_address = mac_address;
        this.print_support = print_support;
    }

    /**
     * Because it takes a PinpadObject, this overloads rather than overrides Object.equals. Only
     * calls whose argument has static type PinpadObject reach it, while a call through an Object
     * reference compares identity. It compares MAC addresses only, so two objects with the same
     * MAC but different names are equal. Both objects must be non-null, and this one's MAC must be
     * set.
     */
    public boolean equals(PinpadObject pinpadObject) {
        return this.getMacAddress().equals(pinpadObject.getMacAddress());
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }

    public BufferedReader getBufferedReader() {
        return this.bufferedReader;
    }

    public Integer getId() {
        return id;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public InputStreamReader getInputStreamReader() {
        return inputStreamReader;
    }

    /**
     * Parses lastConnectionAt with the default DateUtils pattern. Text that does not match prints
     * a stack trace and gives null, so callers must handle a null result.
     */
    public Date getLastConnectionAsDate() {
        Date date = null;
        try {
            date = new DateUtils().fromDate(lastConnectionAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getLastConnectionAt() {
        return lastConnectionAt;
    }


    public String getMacAddress() {
        return mac_address;
    }

    public int getMajorDevice() {
        return majorDevice;
    }

    public String getManufacter() {
        return manufacter;
    }

    public String getName() {
        return this.name;
    }

    public OutputStream getOutPutStream() {
        return outPutStream;
    }

    public Acquirer getPinpadAcquirer() {
        return pinpadAcquirer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public String getSpecificationVersion() {
        return specificationVersion;
    }

    public String getTimeToConnect() {
        return timeToConnect;
    }

    public boolean isCtlsSupport() {
        return ctlsSupport;
    }

    public boolean isPrintSupport() {
        return this.print_support;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    public void setBufferedReader(BufferedReader bufferedReader) {
        this.bufferedReader = bufferedReader;
    }

    public void setCtlsSupport(boolean ctlsSupport) {
        this.ctlsSupport = ctlsSupport;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setInputStreamReader(InputStreamReader inputStreamReader) {
        this.inputStreamReader = inputStreamReader;
    }

    public void setLastConnectionAt(String lastConnectionAt) {
        this.lastConnectionAt = lastConnectionAt;
    }

    /**
     * Named with an underscore, unlike getMacAddress. It is the only setter that changes the MAC
     * after construction.
     */
    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public void setMajorDevice(int majorDevice) {
        this.majorDevice = majorDevice;
    }

    public void setManufacter(String manufacter) {
        this.manufacter = manufacter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutPutStream(OutputStream outPutStream) {
        this.outPutStream = outPutStream;
    }

    public void setPinpadAcquirer(Acquirer pinpadAcquirer) {
        this.pinpadAcquirer = pinpadAcquirer;
    }

    public void setPrintSupport(boolean print_support) {
        this.print_support = print_support;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public void setSpecificationVersion(String specificationVersion) {
        this.specificationVersion = specificationVersion;
    }

    public void setTimeToConnect(String timeToConnect) {
        this.timeToConnect = timeToConnect;
    }

    /**
     * Prints every descriptive field, plus the socket, streams and readers through their own
     * toString.
     */
    @Override
    public String toString() {
        return "PinpadObject{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mac_address='" + mac_address + '\'' +
                ", print_support=" + print_support +
                ", ctlsSupport=" + ctlsSupport +
                ", timeToConnect='" + timeToConnect + '\'' +
                ", manufacter='" + manufacter + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", majorDevice=" + majorDevice +
                ", lastConnectionAt='" + lastConnectionAt + '\'' +
                ", pinpadAcquirer=" + pinpadAcquirer +
                ", simpleName='" + simpleName + '\'' +
                ", specificationVersion='" + specificationVersion + '\'' +
                ", applicationVersion='" + applicationVersion + '\'' +
                ", bluetoothSocket=" + bluetoothSocket +
                ", inputStream=" + inputStream +
                ", outPutStream=" + outPutStream +
                ", bufferedReader=" + bufferedReader +
                ", inputStreamReader=" + inputStreamReader +
                '}';
    }

    /**
     * Orders by comparing the lastConnectionAt strings character by character, not as parsed
     * dates. For example, text starting "10" sorts after text starting "09" because '1' follows
     * '0'. If either string is null the result is 0, so such a pinpad ranks equal to every other,
     * and identical texts also give 0.
     */
    @Override
    public int compareTo(@NonNull PinpadObject pinpadObject) {
        int compared = 0;
        if(pinpadObject.getLastConnectionAt()!=null && this.getLastConnectionAt()!=null){
            compared = this.getLastConnectionAt().compareTo(pinpadObject.getLastConnectionAt());
        }
        return compared;
    }
}
