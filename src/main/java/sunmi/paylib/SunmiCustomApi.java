/*
 * Wraps the device's "sunmi_customer" system service so that one shared object can read and reset
 * the printer's remaining print length. init must be called with a Context before the printer
 * methods because it sets customerManager. Until then, those methods hit a null manager, and the
 * catch blocks turn that exception into a stack trace, with -1 as the return value from
 * getPrinterTotalLength.
 */
package sunmi.paylib;

import android.annotation.SuppressLint;
import android.app.sunmi.SunmiCustomerManager;
import android.content.Context;

public class SunmiCustomApi {

    public SunmiCustomerManager customerManager;

    /**
     * Created eagerly, and getInstance always returns this object.
     */
    public static final SunmiCustomApi INSTANCE = new SunmiCustomApi();

    public static SunmiCustomApi getInstance() {
        return INSTANCE;
    }

    /**
     * 获取打印机剩余打印长度
     *
     * @return the printer length, or -1 on failure
     */
    public int getPrinterTotalLength() {
        try {
            return customerManager.getPrinterTotalLength();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } catch (LinkageError e) {
            e.printStackTrace();
            return -1;
        }
    }

    @SuppressLint("WrongConstant")
    public void init(Context context) {
        // Takes the application context, so the manager lookup does not depend on the lifetime of
        // the Context that was passed in.
        customerManager = (SunmiCustomerManager) context.getApplicationContext()
                .getSystemService("sunmi_customer");
    }

    /**
     * 重置打印机剩余长度，重置后原打印机收集打印总长也将被重置
     */
    public void resetPrinterTotalLength() {
        try {
            customerManager.resetPrinterTotalLength();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (LinkageError e) {
            e.printStackTrace();
        }
    }

    public interface onConnectWifiCallback {
    }

}
