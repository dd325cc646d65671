// Stand-in for the device vendor's pay kernel client (sunmi.paylib.SunmiPayKernel), a device: it
// connects to the pay service of the terminal the run sets (PayTerminal) and, while connected,
// hands out that terminal's option objects in the fields the code reads. A device without the pay
// service (terminal null) answers a connect with a disconnect. Further options join as one more
// field filled in handOut from one more PayTerminal member.
package sunmi.paylib;

import android.content.Context;

import com.sunmi.pay.hardware.aidl.system.BasicOpt;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.certificatemanager.ICertificateManager;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;

public class SunmiPayKernel {

    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }

    private static final SunmiPayKernel INSTANCE = new SunmiPayKernel();
    private static PayTerminal terminal = new PayTerminal();

    /** System parameters and settings. */
    public BasicOptV2 h;
    /** Firmware information. */
    public BasicOpt p;
    /** Device settings (battery, screen, clock). */
    public ISystemManager q;
    /** Application installer. */
    public ISoftwareManager r;
    /** System updates. */
    public ISystemManager s;
    /** System certificate authorities. */
    public ICertificateManager w;
    /** APNs and mobile data. */
    public INetworkManager x;
    /** Resource packs. */
    public ISystemManager y;
    public ReadCardOptV2 mReadCardOptV2;

    private ConnectCallback mCallback;

    public static SunmiPayKernel getInstance() {
        return INSTANCE;
    }

    /** Puts the device on a terminal (null: no pay service); a connected kernel follows at once. */
    public static void setTerminal(PayTerminal newTerminal) {
        terminal = newTerminal;
        if (INSTANCE.mCallback != null && INSTANCE.h != null) {
            INSTANCE.handOut(newTerminal);
            if (newTerminal == null) {
                INSTANCE.mCallback.onDisconnectPaySDK();
            }
        }
    }

    /** Connects to the pay service and reports the result to the callback. */
    public void n(Context context, ConnectCallback callback) {
        mCallback = callback;
        handOut(terminal);
        if (terminal == null) {
            callback.onDisconnectPaySDK();
        } else {
            callback.onConnectPaySDK();
        }
    }

    /** Disconnects from the pay service. */
    public void j() {
        handOut(null);
        if (mCallback != null) {
            mCallback.onDisconnectPaySDK();
        }
    }

    private void handOut(PayTerminal t) {
        h = t == null ? null : t.basicOptV2;
        p = t == null ? null : t.basicOpt;
        q = s = y = t == null ? null : t.systemManager;
        r = t == null ? null : t.softwareManager;
        w = t == null ? null : t.certificateManager;
        x = t == null ? null : t.networkManager;
        mReadCardOptV2 = t == null ? null : t.readCardOptV2;
    }
}
