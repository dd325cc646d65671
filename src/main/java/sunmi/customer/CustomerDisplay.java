/*
 * Keeps one shared instance holding the application context and the SunmiCustomerManager fetched
 * as the "sunmi_customer" system service; both fields stay null until initialize runs.
 */
package sunmi.customer;

import android.app.sunmi.SunmiCustomerManager;
import android.content.Context;

public class CustomerDisplay {

    public static final CustomerDisplay instance = new CustomerDisplay();

    public Context context;
    public SunmiCustomerManager customerManager;

    public static CustomerDisplay getInstance() {
        return instance;
    }

    @SuppressWarnings("WrongConstant")
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        this.customerManager = (SunmiCustomerManager) this.context.getSystemService("sunmi_customer");
    }
}
