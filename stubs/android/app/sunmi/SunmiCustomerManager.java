// Stand-in for the Sunmi device's customer manager, the system service "sunmi_customer" of its
// firmware (no registry serves it). It keeps the printer's total printed length.
package android.app.sunmi;

public class SunmiCustomerManager {

    private int printerTotalLength;

    /**
     * @param printerTotalLength the length the device's printer has printed so far
     */
    public SunmiCustomerManager(int printerTotalLength) {
        this.printerTotalLength = printerTotalLength;
    }

    public int getPrinterTotalLength() {
        return printerTotalLength;
    }

    public void resetPrinterTotalLength() {
        printerTotalLength = 0;
    }
}
