package br.com.mibeza.systemservice;

import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Each abstract method maps to exactly one transaction code in Stub and one marshalling routine in
 * Proxy, so adding or changing a method here means updating the interface, Default, the onTransact
 * switch and Proxy together. The throws clause is needed because calls made through a Proxy cross
 * processes and can fail in transit. Calls on a local Stub reach the implementation directly, with
 * no Parcel involved.
 */
public interface IPositivoSystemService extends IInterface {

    final String BIND_ACTION = "br.com.mibeza.systemservice.BIND";
    final String BIND_PACKAGE = "br.com.mibeza.systemservice";

    int VERSION = 10;

    final int APP_NW_STAT_MOBILE_TX = 0;
    final int APP_NW_STAT_MOBILE_RX = 1;
    final int APP_NW_STAT_WIFI_TX = 2;
    final int APP_NW_STAT_WIFI_RX = 3;
    final String APP_NW_STAT_SUMMARY_KEY = "";

    /**
     * The int status is passed through unchanged by both Stub and Proxy; neither side reads or
     * checks its value, so its meaning is set entirely by the service implementation.
     */
    int installApk(String path) throws RemoteException;
    int uninstallApk(String packageName) throws RemoteException;
    int installSystemCertificationAuthority(String path, String alias) throws RemoteException;

    boolean setMobileNetwork(boolean enabled) throws RemoteException;
    boolean setGlobalProxy(ProxyInfo proxyInfo) throws RemoteException;

    ProxyInfo getGlobalProxy() throws RemoteException;
    String getSimSerialNumber() throws RemoteException;
    String getOperatorName() throws RemoteException;
    NetworkInfo getNetworkInfo() throws RemoteException;

    /**
     * The map travels with Parcel.writeMap and comes back through readHashMap. Every key and value
     * must therefore be a type Parcel.writeValue can marshal; otherwise the service side throws
     * while it writes the reply. A null map survives the trip as null.
     */
    Map getAppNetworkStats() throws RemoteException;

    List<String> listRequestedPermissions(String packageName) throws RemoteException;
    List<String> listRequestedPermissionsByFlag(String packageName, int flag) throws RemoteException;

    boolean grantRuntimePermission(String packageName, String permName) throws RemoteException;
    boolean grantAllRuntimePermissions(String packageName) throws RemoteException;
    boolean revokeRuntimePermission(String packageName, String permName) throws RemoteException;

    boolean disableStatusBar() throws RemoteException;
    boolean enableStatusBar() throws RemoteException;

    boolean disableStatusBarFeatures(int flags) throws RemoteException;
    boolean setNavigationButtonVisibility(int btn, boolean visibility) throws RemoteException;
    boolean toggleStatusBar(int flags, boolean enabled) throws RemoteException;

    /**
     * Unlike the other map-typed methods, this argument uses a custom wire layout built by
     * Proxy.insertApn and read in the onTransact insertApn case: an entry count, or -1 for a null
     * map, followed by key and value strings in pairs.
     */
    int insertApn(Map<String, String> configsApn) throws RemoteException;
    boolean configureApn(String name, String apn, String proxy, String port, ProxyInfo proxyInfo) throws RemoteException;
    /**
     * Although the method returns nothing, it is a normal two-way call, so the client blocks until
     * the service finishes and any exception thrown by the service is rethrown to the caller.
     */
    void setPreferredApn(int apnId) throws RemoteException;
    Map getPreferredApn() throws RemoteException;
    boolean removeApn(String name) throws RemoteException;

    String[] getICCID() throws RemoteException;
    String[] getSimImeiNumber() throws RemoteException;

    boolean deleteAllConfiguredNetworks() throws RemoteException;
    String getWifiSsidName() throws RemoteException;

    boolean allowIgnorePowerSave(String packageName) throws RemoteException;
    boolean disallowIgnorePowerSave(String packageName) throws RemoteException;

    /**
     * This is the only one-way call in the contract. The Proxy returns as soon as the request is
     * queued, gets no reply Parcel, and so never learns whether the service succeeded or threw.
     */
    void reboot() throws RemoteException;

    boolean disableAutoTime() throws RemoteException;
    boolean disableAutoTimeZone() throws RemoteException;

    boolean setTimeZone(String timeZone) throws RemoteException;
    boolean setSystemTime(long time) throws RemoteException;

    boolean checkIsEnabledPackage(String packageName) throws RemoteException;
    int disablePackage(String packageName) throws RemoteException;
    int enablePackage(String packageName) throws RemoteException;

    boolean isAutoRebootAvailable() throws RemoteException;
    boolean setAutoRebootTime(int hour, int minute, int second) throws RemoteException;
    /**
     * The transport carries an int array of any length, including null, so callers must check both
     * null and the length before indexing the result.
     */
    int[] getAutoRebootTime() throws RemoteException;
    boolean resetAutoRebootTime() throws RemoteException;

    double getCpuTemperature() throws RemoteException;
    double getCpuUsage() throws RemoteException;
    String getSerialNumber() throws RemoteException;

    boolean setKeyboardLight(boolean enabled) throws RemoteException;
    boolean setOnTimeKeyboardLight() throws RemoteException;

    /**
     * An inert implementation: each int or double method returns 0, each boolean method returns
     * false, each object or array method returns null, and the two void methods do nothing. It
     * holds no state, so one instance can be shared, for example by registering it through
     * Stub.setDefaultImpl as the Proxy fallback.
     */
    public static class Default implements IPositivoSystemService {
        @Override
        public IBinder asBinder() {
            // Returning null means this object is not backed by any binder, so it cannot be sent
            // to another process or given to Stub.asInterface.
            return null;
        }

        @Override
        public int installApk(String path) throws RemoteException {
            return 0;
        }

        @Override
        public int uninstallApk(String packageName) throws RemoteException {
            return 0;
        }

        @Override
        public int installSystemCertificationAuthority(String path, String alias) throws RemoteException {
            return 0;
        }

        @Override
        public boolean setMobileNetwork(boolean enabled) throws RemoteException {
            return false;
        }

        @Override
        public boolean setGlobalProxy(ProxyInfo proxyInfo) throws RemoteException {
            return false;
        }

        @Override
        public ProxyInfo getGlobalProxy() throws RemoteException {
            return null;
        }

        @Override
        public String getSimSerialNumber() throws RemoteException {
            return null;
        }

        @Override
        public String getOperatorName() throws RemoteException {
            return null;
        }

        @Override
        public NetworkInfo getNetworkInfo() throws RemoteException {
            return null;
        }

        @Override
        public Map getAppNetworkStats() throws RemoteException {
            return null;
        }

        @Override
        public List<String> listRequestedPermissions(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public List<String> listRequestedPermissionsByFlag(String packageName, int flag) throws RemoteException {
            return null;
        }

        @Override
        public boolean grantRuntimePermission(String packageName, String permName) throws RemoteException {
            return false;
        }

        @Override
        public boolean grantAllRuntimePermissions(String packageName) throws RemoteException {
            return false;
        }

        @Override
        public boolean revokeRuntimePermission(String packageName, String permName) throws RemoteException {
            return false;
        }

        @Override
        public boolean disableStatusBar() throws RemoteException {
            return false;
        }

        @Override
        public boolean enableStatusBar() throws RemoteException {
            return false;
        }

        @Override
        public boolean disableStatusBarFeatures(int flags) throws RemoteException {
            return false;
        }

        @Override
        public boolean setNavigationButtonVisibility(int btn, boolean visibility) throws RemoteException {
            return false;
        }

        @Override
        public boolean toggleStatusBar(int flags, boolean enabled) throws RemoteException {
            return false;
        }

        @Override
        public int insertApn(Map<String, String> configsApn) throws RemoteException {
            return 0;
        }

        @Override
        public boolean configureApn(String name, String apn, String proxy, String port, ProxyInfo proxyInfo) throws RemoteException {
            return false;
        }

        /**
         * Does nothing, so a caller that falls back to Default gets no change to the preferred APN
         * and no error either.
         */
        @Override
        public void setPreferredApn(int apnId) throws RemoteException {

        }

        @Override
        public Map getPreferredApn() throws RemoteException {
            return null;
        }

        @Override
        public boolean removeApn(String name) throws RemoteException {
            return false;
        }

        @Override
        public String[] getICCID() throws RemoteException {
            return null;
        }

        @Override
        public String[] getSimImeiNumber() throws RemoteException {
            return null;
        }

        @Override
        public boolean deleteAllConfiguredNetworks() throws RemoteException {
            return false;
        }

        @Override
        public String getWifiSsidName() throws RemoteException {
            return null;
        }

        @Override
        public boolean allowIgnorePowerSave(String packageName) throws RemoteException {
            return false;
        }

        @Override
        public boolean disallowIgnorePowerSave(String packageName) throws RemoteException {
            return false;
        }

        /**
         * Does nothing; a reboot request routed here is silently dropped.
         */
        @Override
        public void reboot() throws RemoteException {

        }

        @Override
        public boolean disableAutoTime() throws RemoteException {
            return false;
        }

        @Override
        public boolean disableAutoTimeZone() throws RemoteException {
            return false;
        }

        @Override
        public boolean setTimeZone(String timeZone) throws RemoteException {
            return false;
        }

        @Override
        public boolean setSystemTime(long time) throws RemoteException {
            return false;
        }

        @Override
        public boolean checkIsEnabledPackage(String packageName) throws RemoteException {
            return false;
        }

        @Override
        public int disablePackage(String packageName) throws RemoteException {
            return 0;
        }

        @Override
        public int enablePackage(String packageName) throws RemoteException {
            return 0;
        }

        @Override
        public boolean isAutoRebootAvailable() throws RemoteException {
            return false;
        }

        @Override
        public boolean setAutoRebootTime(int hour, int minute, int second) throws RemoteException {
            return false;
        }

        @Override
        public int[] getAutoRebootTime() throws RemoteException {
            return null;
        }

        @Override
        public boolean resetAutoRebootTime() throws RemoteException {
            return false;
        }

        @Override
        public double getCpuTemperature() throws RemoteException {
            return 0;
        }

        @Override
        public double getCpuUsage() throws RemoteException {
            return 0;
        }

        @Override
        public String getSerialNumber() throws RemoteException {
            return null;
        }

        @Override
        public boolean setKeyboardLight(boolean enabled) throws RemoteException {
            return false;
        }

        @Override
        public boolean setOnTimeKeyboardLight() throws RemoteException {
            return false;
        }
    }

    /**
     * Base class for the service-side implementation: a subclass supplies every interface method,
     * and this class turns incoming binder transactions into calls on those methods. It also holds
     * the static factory asInterface and the default-implementation accessors used by Proxy.
     */
    abstract class Stub extends Binder implements IPositivoSystemService {

        /**
         * The token Proxy writes at the head of each request and enforceInterface checks on
         * arrival. It is also the key attachInterface registers and queryLocalInterface looks up,
         * so both processes must use exactly the same string or every call is rejected.
         */
        private static final String DESCRIPTOR = "br.com.mibeza.systemservice.IPositivoSystemService";

        /**
         * Transaction codes shared by Stub and Proxy. The service and the client must agree on
         * each value, so changing one breaks compatibility with an already built peer. Values must
         * be unique, since Java rejects duplicate case labels in the onTransact switch. A code the
         * receiver does not recognise falls through to Binder.onTransact, which returns false and
         * makes the Proxy try its fallback implementation.
         */
        static final int TRANSACTION_installApk = 2;
        static final int TRANSACTION_uninstallApk = 3;
        static final int TRANSACTION_installSystemCertificationAuthority = 12;
        static final int TRANSACTION_setMobileNetwork = 112;
        static final int TRANSACTION_setGlobalProxy = 113;
        static final int TRANSACTION_getGlobalProxy = 114;
        static final int TRANSACTION_getSimSerialNumber = 115;
        static final int TRANSACTION_getOperatorName = 116;
        static final int TRANSACTION_getNetworkInfo = 117;
        static final int TRANSACTION_getAppNetworkStats = 118;
        static final int TRANSACTION_getSimImeiNumber = 119;
        static final int TRANSACTION_getICCID = 120;
        static final int TRANSACTION_deleteAllConfiguredNetworks = 122;
        static final int TRANSACTION_getWifiSsidName = 123;
        static final int TRANSACTION_allowIgnorePowerSave = 302;
        static final int TRANSACTION_disallowIgnorePowerSave = 303;
        static final int TRANSACTION_reboot = 312;
        static final int TRANSACTION_disableAutoTime = 224;
        static final int TRANSACTION_disableAutoTimeZone = 225;
        static final int TRANSACTION_setTimeZone = 222;
        static final int TRANSACTION_setSystemTime = 223;
        static final int TRANSACTION_checkIsEnabledPackage = 232;
        static final int TRANSACTION_disablePackage = 233;
        static final int TRANSACTION_enablePackage = 234;
        static final int TRANSACTION_grantRuntimePermission = 204;
        static final int TRANSACTION_grantAllRuntimePermissions = 205;
        static final int TRANSACTION_revokeRuntimePermission = 206;
        static final int TRANSACTION_listRequestedPermissions = 202;
        static final int TRANSACTION_listRequestedPermissionsByFlag = 203;

        static final int TRANSACTION_disableStatusBar = 212;
        static final int TRANSACTION_enableStatusBar = 213;
        static final int TRANSACTION_disableStatusBarFeatures = 214;
        static final int TRANSACTION_setNavigationButtonVisibility = 215;
        static final int TRANSACTION_toggleStatusBar = 216;

        static final int TRANSACTION_insertApn = 106;
        static final int TRANSACTION_configureApn = 102;
        static final int TRANSACTION_setPreferredApn = 105;
        static final int TRANSACTION_getPreferredApn = 104;
        static final int TRANSACTION_removeApn = 103;

        static final int TRANSACTION_isAutoRebootAvailable = 322;
        static final int TRANSACTION_setAutoRebootTime = 323;
        static final int TRANSACTION_getAutoRebootTime = 324;
        static final int TRANSACTION_resetAutoRebootTime = 325;

        static final int TRANSACTION_getCpuTemperature = 402;
        static final int TRANSACTION_getCpuUsage = 403;
        static final int TRANSACTION_getSerialNumber = 404;

        static final int TRANSACTION_setKeyboardLight = 422;
        static final int TRANSACTION_setOnTimeKeyboardLight = 423;

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * and otherwise a new Proxy around the binder.
         */
        public static IPositivoSystemService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // queryLocalInterface returns the object registered by attachInterface in the Stub
            // constructor when the binder is local, and null when it is a remote reference. Local
            // calls therefore skip marshalling entirely.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also guards against a local binder that registered the same
            // descriptor for an unrelated interface type; such a binder is wrapped in a Proxy
            // rather than cast.
            if (iInterface != null && iInterface instanceof IPositivoSystemService) {
                return (IPositivoSystemService) iInterface;
            } else {
                // Each call allocates a fresh Proxy, so two calls with the same binder give
                // distinct objects that share only the static sDefaultImpl.
                return new Proxy(iBinder);
            }
        }

        /**
         * Registering this object under DESCRIPTOR is what lets asInterface recognise a
         * same-process binder and return the Stub without a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The fallback can be set once per process. A non-null argument on the first call stores
         * it and returns true; a null argument while unset returns false and leaves nothing
         * stored. For example, setDefaultImpl(a) returns true, and a later setDefaultImpl(b)
         * throws.
         */
        public static boolean setDefaultImpl(IPositivoSystemService impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
            // Once a fallback is stored, any further call throws, including one that passes null,
            // so the fallback can never be replaced or cleared through this method.
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        /**
         * Read by every Proxy method right after a transact that returns false; a null result
         * means there is no fallback and the Proxy goes on to read the empty reply.
         */
        public static IPositivoSystemService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case TRANSACTION_installApk: {
                    // Every case except INTERFACE_TRANSACTION starts by checking the token,
                    // because the token sits at the head of the request. The argument reads that
                    // follow depend on the read position having moved past it. A mismatched token
                    // throws SecurityException before the implementation is reached.
                    parcel.enforceInterface(DESCRIPTOR);
                    int installApk = installApk(parcel.readString());
                    // The reply layout is an exception header followed by the value, matching
                    // Proxy's readException then value read. If the implementation throws, control
                    // leaves before this line and no success header or result is written.
                    parcel2.writeNoException();
                    parcel2.writeInt(installApk);
                    return true;
                }
                case TRANSACTION_uninstallApk: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int uninstallApk = uninstallApk(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(uninstallApk);
                    return true;
                }
                case TRANSACTION_installSystemCertificationAuthority: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString yields path
                    // and the second yields alias, matching the order in which
                    // Proxy.installSystemCertificationAuthority wrote them.
                    int installSystemCertificationAuthority = installSystemCertificationAuthority(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(installSystemCertificationAuthority);
                    return true;
                }
                case TRANSACTION_setMobileNetwork: {
                    parcel.enforceInterface(DESCRIPTOR);

                    boolean setMobileData;

                    // Any non-zero int counts as true, so a flag of 1, or of any other non-zero
                    // value, enables the network, and only 0 disables it.
                    if(parcel.readInt() != 0) {
                        setMobileData = setMobileNetwork(true);
                    } else {
                        setMobileData = setMobileNetwork(false);
                    }

                    parcel2.writeNoException();
                    parcel2.writeInt(setMobileData ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setGlobalProxy: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Reads a presence flag first; only a non-zero flag is followed by a
                    // ProxyInfo, so a zero flag passes null to the implementation without
                    // consuming any further bytes.
                    boolean setGlobalProxy = setGlobalProxy(parcel.readInt() != 0 ? ProxyInfo.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    parcel2.writeInt(setGlobalProxy ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getGlobalProxy: {
                    parcel.enforceInterface(DESCRIPTOR);
                    ProxyInfo globalProxy = getGlobalProxy();

                    parcel2.writeNoException();

                    // Mirrors the presence-flag layout the Proxy reads: 1 followed by the
                    // ProxyInfo fields, or a single 0 for null.
                    if (globalProxy != null) {
                        parcel2.writeInt(1);
                        // The flag value 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking
                        // the object as a return value rather than an argument.
                        globalProxy.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }

                    return true;
                }
                case TRANSACTION_getSimSerialNumber: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String simSerialNumber = getSimSerialNumber();
                    parcel2.writeNoException();
                    parcel2.writeString(simSerialNumber);
                    return true;
                }
                case TRANSACTION_getOperatorName: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String operatorName = getOperatorName();
                    parcel2.writeNoException();
                    parcel2.writeString(operatorName);
                    return true;
                }
                case TRANSACTION_getNetworkInfo: {
                    parcel.enforceInterface(DESCRIPTOR);
                    NetworkInfo networkInfo = getNetworkInfo();
                    parcel2.writeNoException();

                    if (networkInfo != null) {
                        parcel2.writeInt(1);
                        networkInfo.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }

                    return true;
                }
                case TRANSACTION_getAppNetworkStats: {
                    parcel.enforceInterface(DESCRIPTOR);
                    Map map = getAppNetworkStats();
                    parcel2.writeNoException();
                    // writeMap writes a negative size for null, so a null map from the
                    // implementation reaches the client as null rather than as an empty map.
                    parcel2.writeMap(map);
                    return true;
                }
                case TRANSACTION_getSimImeiNumber: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String[] simImeiNumber = getSimImeiNumber();
                    parcel2.writeNoException();
                    // writeStringArray prefixes the length and uses -1 for null, which
                    // createStringArray on the client turns back into null.
                    parcel2.writeStringArray(simImeiNumber);
                    return true;
                }
                case TRANSACTION_getICCID: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String[] iCCID = getICCID();
                    parcel2.writeNoException();
                    parcel2.writeStringArray(iCCID);
                    return true;
                }
                case TRANSACTION_deleteAllConfiguredNetworks: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints 1 or 0, and the Proxy maps any non-zero value back
                    // to true.
                    int deleteAllConfiguredNetworks = deleteAllConfiguredNetworks() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(deleteAllConfiguredNetworks);
                    return true;
                }
                case TRANSACTION_getWifiSsidName: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String wifiSsidName = getWifiSsidName();
                    parcel2.writeNoException();
                    parcel2.writeString(wifiSsidName);
                    return true;
                }
                case TRANSACTION_allowIgnorePowerSave: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int allowIgnorePowerSave = allowIgnorePowerSave(parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(allowIgnorePowerSave);
                    return true;
                }
                case TRANSACTION_disallowIgnorePowerSave: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int disallowIgnorePowerSave = disallowIgnorePowerSave(parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(disallowIgnorePowerSave);
                    return true;
                }
                case TRANSACTION_reboot: {
                    // Checks the token like the other cases, but writes nothing to the reply
                    // afterwards, because the Proxy sends this call one-way with no reply Parcel
                    // to fill.
                    parcel.enforceInterface(DESCRIPTOR);
                    reboot();
                    return true;
                }
                case TRANSACTION_disableAutoTime: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int disableAutoTime = disableAutoTime() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(disableAutoTime);
                    return true;
                }
                case TRANSACTION_disableAutoTimeZone: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int disableAutoTimeZone = disableAutoTimeZone() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(disableAutoTimeZone);
                    return true;
                }
                case TRANSACTION_setTimeZone: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int timeZone = setTimeZone(parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(timeZone);
                    return true;
                }
                case TRANSACTION_setSystemTime: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // readLong consumes the full 64-bit time written by Proxy's writeLong; reading
                    // it as an int instead would misalign nothing here but would truncate the
                    // value.
                    int systemTime = setSystemTime(parcel.readLong()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(systemTime);
                    return true;
                }
                case TRANSACTION_checkIsEnabledPackage: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int checkIsEnabledPackage = checkIsEnabledPackage(parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(checkIsEnabledPackage);
                    return true;
                }
                case TRANSACTION_disablePackage: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The int status from the implementation goes to the client unchanged; no
                    // mapping to boolean happens here, unlike checkIsEnabledPackage.
                    int disablePackage = disablePackage(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(disablePackage);
                    return true;
                }
                case TRANSACTION_enablePackage: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int enablePackage = enablePackage(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(enablePackage);
                    return true;
                }
                case TRANSACTION_grantRuntimePermission: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int grantRuntimePermission = grantRuntimePermission(parcel.readString(), parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(grantRuntimePermission);
                    return true;
                }
                case TRANSACTION_grantAllRuntimePermissions: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int grantAllRuntimePermissions = grantAllRuntimePermissions(parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(grantAllRuntimePermissions);
                    return true;
                }
                case TRANSACTION_revokeRuntimePermission: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int revokeRuntimePermission = revokeRuntimePermission(parcel.readString(), parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(revokeRuntimePermission);
                    return true;
                }
                case TRANSACTION_listRequestedPermissions: {
                    parcel.enforceInterface(DESCRIPTOR);
                    List<String> list = listRequestedPermissions(parcel.readString());
                    parcel2.writeNoException();
                    // writeStringList writes the element count, or -1 for null, and then each
                    // string, which the client rebuilds as an ArrayList with
                    // createStringArrayList.
                    parcel2.writeStringList(list);
                    return true;
                }
                case TRANSACTION_listRequestedPermissionsByFlag: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The package name is read before the flag because Proxy writes the string
                    // first and the int second; swapping the order would misinterpret the bytes.
                    List<String> list = listRequestedPermissionsByFlag(parcel.readString(), parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeStringList(list);
                    return true;
                }
                case TRANSACTION_disableStatusBar: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int disableStatusBar = disableStatusBar() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(disableStatusBar);
                    return true;
                }
                case TRANSACTION_enableStatusBar: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int enableStatusBar = enableStatusBar() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(enableStatusBar);
                    return true;
                }
                case TRANSACTION_disableStatusBarFeatures: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int disableStatusBarFeatures = disableStatusBarFeatures(parcel.readInt()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(disableStatusBarFeatures);
                    return true;
                }
                case TRANSACTION_setNavigationButtonVisibility: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Reads the button id first and then the visibility flag, where any non-zero
                    // int means visible, matching the write order in
                    // Proxy.setNavigationButtonVisibility.
                    int navigationButtonVisibility = setNavigationButtonVisibility(parcel.readInt(), parcel.readInt() != 0) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(navigationButtonVisibility);
                    return true;
                }
                case TRANSACTION_toggleStatusBar: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int toggleStatusBar = toggleStatusBar(parcel.readInt(), parcel.readInt() != 0) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(toggleStatusBar);
                    return true;
                }
                case TRANSACTION_insertApn: {
                    parcel.enforceInterface(DESCRIPTOR);
                    Map map;
                    // A negative size marks a null map
                    int xi = parcel.readInt();
                    // A count of zero still builds an empty HashMap, so the implementation sees a
                    // non-null empty map for 0 and null only for a negative count such as -1.
                    if (xi >= 0) {
                        map = new HashMap();
                    } else {
                        map = null;
                    }
                    // The lambda below can only capture effectively final variables, and map is
                    // assigned in two branches, so this extra final reference is needed for the
                    // code to compile.
                    Map finalMap = map;
                    // Reads 2 × xi strings. For xi = 2 the stream is key1, value1, key2, value2,
                    // because put's arguments are evaluated left to right. A negative xi yields an
                    // empty range, so the null map is never touched. A repeated key keeps the
                    // later value.
                    IntStream.range(0, xi).forEach(value -> {
                        finalMap.put(parcel.readString(), parcel.readString());
                    });
                    // The implementation receives a fresh HashMap, or null, that is independent of
                    // the caller's map, so changes it makes are not seen by the client.
                    int insertApn = insertApn(map);
                    parcel2.writeNoException();
                    parcel2.writeInt(insertApn);
                    return true;
                }
                case TRANSACTION_configureApn: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Reads four strings in the order name, apn, proxy, port, then a presence flag
                    // and an optional ProxyInfo, exactly as Proxy.configureApn writes them; any
                    // change to one side's order must be made on the other side too.
                    int configureApn = configureApn(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? ProxyInfo.CREATOR.createFromParcel(parcel) : null) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(configureApn);
                    return true;
                }
                case TRANSACTION_removeApn: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int removeApn = removeApn(parcel.readString()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(removeApn);
                    return true;
                }
                case TRANSACTION_getPreferredApn: {
                    parcel.enforceInterface(DESCRIPTOR);
                    Map map = getPreferredApn();
                    parcel2.writeNoException();
                    parcel2.writeMap(map);
                    return true;
                }
                // Because setPreferredApn returns void, the reply carries only the exception
                // header; the Proxy reads that header, so a failure in the service still reaches
                // the caller as an exception.
                case TRANSACTION_setPreferredApn: {
                    parcel.enforceInterface(DESCRIPTOR);
                    setPreferredApn(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                }
                case TRANSACTION_isAutoRebootAvailable: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int isAutoRebootAvailable = isAutoRebootAvailable() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(isAutoRebootAvailable);
                    return true;
                }
                case TRANSACTION_setAutoRebootTime: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The three readInt calls run left to right, giving hour, minute and second in
                    // the order Proxy.setAutoRebootTime wrote them. No range check is made here,
                    // so values such as 25 or -1 are handed to the implementation as they are.
                    int setAutoRebootTime = setAutoRebootTime(parcel.readInt(), parcel.readInt(), parcel.readInt()) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(setAutoRebootTime);
                    return true;
                }
                case TRANSACTION_getAutoRebootTime: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int[] autoRebootTime = getAutoRebootTime();
                    parcel2.writeNoException();
                    // writeIntArray writes the length, or -1 for null, and then the elements,
                    // which the client reads back with createIntArray.
                    parcel2.writeIntArray(autoRebootTime);
                    return true;
                }
                case TRANSACTION_resetAutoRebootTime: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int resetAutoRebootTime = resetAutoRebootTime() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(resetAutoRebootTime);
                    return true;
                }
                case TRANSACTION_getCpuTemperature: {
                    parcel.enforceInterface(DESCRIPTOR);
                    double cpuTemperature = getCpuTemperature();
                    parcel2.writeNoException();
                    // writeDouble keeps the full double precision across the transaction, matching
                    // readDouble in the Proxy.
                    parcel2.writeDouble(cpuTemperature);
                    return true;
                }
                case TRANSACTION_getCpuUsage: {
                    parcel.enforceInterface(DESCRIPTOR);
                    double cpuUsage = getCpuUsage();
                    parcel2.writeNoException();
                    parcel2.writeDouble(cpuUsage);
                    return true;
                }
                case TRANSACTION_getSerialNumber: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String serialNumber = getSerialNumber();
                    parcel2.writeNoException();
                    parcel2.writeString(serialNumber);
                    return true;
                }
                case TRANSACTION_setKeyboardLight: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int keyboardLight = setKeyboardLight(parcel.readInt() != 0) ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(keyboardLight);
                    return true;
                }
                case TRANSACTION_setOnTimeKeyboardLight: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int keyboardLight = setOnTimeKeyboardLight() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(keyboardLight);
                    return true;
                }
                // Binder's standard query for the interface name. It runs without enforceInterface
                // because the caller asks precisely when it does not yet know the descriptor, and
                // it writes no exception header, only the string.
                case INTERFACE_TRANSACTION: {
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
            }

            // Any other code goes to Binder's own handler, which answers its built-in transactions
            // and otherwise returns false, the signal that makes a Proxy fall back to
            // sDefaultImpl.
            return super.onTransact(i, parcel, parcel2, i2);
        }

        /**
         * Client-side implementation that turns each interface call into one transact on mRemote.
         * It keeps no per-call state beyond the two pooled Parcels, which it always recycles in a
         * finally block, so a failed call does not leak them.
         */
        public static class Proxy implements IPositivoSystemService {
            /**
             * Static, so one fallback serves every Proxy in the process; it is consulted only when
             * transact returns false, never when the remote call throws.
             */
            public static IPositivoSystemService sDefaultImpl;

            /**
             * The remote binder every call is sent through; it is also what asBinder returns, so
             * passing this Proxy elsewhere hands on the same remote reference.
             */
            private IBinder mRemote;

            /**
             * The binder is stored without a null check; asInterface never passes null here, but a
             * direct caller that does will fail on the first method call.
             */
            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token the Proxy writes into each request, so a caller can compare
             * it with what the remote answers to INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shows the pattern every two-way Proxy method follows: take a request and a reply
             * Parcel from the pool, write the token and arguments, transact with flags 0 so the
             * call blocks until the reply arrives, then read the exception header and the result.
             */
            @Override
            public int installApk(String path) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(path);
                    // transact returns false only when the remote did not handle the code. Only in
                    // that case, and only with a fallback registered, is the call rerouted to it
                    // with the original arguments; with no fallback, execution continues to read
                    // the reply.
                    if (!mRemote.transact(TRANSACTION_installApk, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().installApk(path);
                    }
                    // readException rethrows an exception the service wrote into the reply, and
                    // otherwise just skips the success header so the following read lands on the
                    // result.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    // The reply is recycled before the request in every method; both run even when
                    // transact or a read throws, returning the Parcels to the pool.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int uninstallApk(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_uninstallApk, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().uninstallApk(packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int installSystemCertificationAuthority(String path, String alias) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(path);
                    obtain.writeString(alias);
                    if (!mRemote.transact(TRANSACTION_installSystemCertificationAuthority, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().installSystemCertificationAuthority(path, alias);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setMobileNetwork(boolean enabled) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as 1 or 0, which the Stub reads back with a non-zero
                    // test.
                    obtain.writeInt(enabled ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_setMobileNetwork, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setMobileNetwork(enabled);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setGlobalProxy(ProxyInfo proxyInfo) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // A null proxy is sent as a single 0 flag so the Stub can tell absent from
                    // present before calling ProxyInfo.CREATOR.
                    if (proxyInfo != null) {
                        obtain.writeInt(1);
                        // Flag 0 means the object is written as an argument, as opposed to the
                        // return-value flag the Stub uses when it writes a ProxyInfo back.
                        proxyInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_setGlobalProxy, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setGlobalProxy(proxyInfo);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public ProxyInfo getGlobalProxy() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getGlobalProxy, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGlobalProxy();
                    }
                    obtain2.readException();
                    // Reads the presence flag written by the Stub; only when it is non-zero does
                    // CREATOR read a ProxyInfo, so a null result costs no further bytes.
                    return obtain2.readInt() != 0 ? ProxyInfo.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getSimSerialNumber() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getSimSerialNumber, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSimSerialNumber();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getOperatorName() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getOperatorName, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getOperatorName();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public NetworkInfo getNetworkInfo() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getNetworkInfo, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNetworkInfo();
                    }
                    obtain2.readException();
                    // Same presence-flag layout as getGlobalProxy: a 0 flag gives null, and
                    // otherwise NetworkInfo.CREATOR rebuilds the object from the following bytes.
                    return obtain2.readInt() != 0 ? NetworkInfo.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Map getAppNetworkStats() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getAppNetworkStats, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppNetworkStats();
                    }
                    obtain2.readException();
                    // The class loader of this Proxy class is used to resolve any Parcelable or
                    // Serializable classes found among the map's values. A value class this loader
                    // cannot see makes the read fail.
                    return obtain2.readHashMap(getClass().getClassLoader());
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<String> listRequestedPermissions(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_listRequestedPermissions, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().listRequestedPermissions(packageName);
                    }
                    obtain2.readException();
                    // createStringArrayList returns null when the Stub wrote a null list, so
                    // callers must handle null separately from an empty list.
                    return obtain2.createStringArrayList();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<String> listRequestedPermissionsByFlag(String packageName, int flag) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    // The flag is written after the package name, the order in which the Stub
                    // reads readString then readInt.
                    obtain.writeInt(flag);
                    if (!mRemote.transact(TRANSACTION_listRequestedPermissionsByFlag, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().listRequestedPermissionsByFlag(packageName, flag);
                    }
                    obtain2.readException();
                    return obtain2.createStringArrayList();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean grantRuntimePermission(String packageName, String permName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    obtain.writeString(permName);
                    if (!mRemote.transact(TRANSACTION_grantRuntimePermission, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().grantRuntimePermission(packageName, permName);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean grantAllRuntimePermissions(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_grantAllRuntimePermissions, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().grantAllRuntimePermissions(packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean revokeRuntimePermission(String packageName, String permName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    obtain.writeString(permName);
                    if (!mRemote.transact(TRANSACTION_revokeRuntimePermission, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().revokeRuntimePermission(packageName, permName);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean disableStatusBar() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_disableStatusBar, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disableStatusBar();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean enableStatusBar() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_enableStatusBar, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().enableStatusBar();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean disableStatusBarFeatures(int flags) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(flags);
                    if (!mRemote.transact(TRANSACTION_disableStatusBarFeatures, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disableStatusBarFeatures(flags);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setNavigationButtonVisibility(int btn, boolean visibility) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(btn);
                    // Written after the button id as 1 or 0; the Stub pairs the two reads in the
                    // same order.
                    obtain.writeInt(visibility ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_setNavigationButtonVisibility, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setNavigationButtonVisibility(btn, visibility);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean toggleStatusBar(int flags, boolean enabled) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(flags);
                    obtain.writeInt(enabled ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_toggleStatusBar, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().toggleStatusBar(flags, enabled);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int insertApn(Map<String, String> configsApn) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // A null map is sent as a count of -1, which the Stub turns back into null. A
                    // map {"a" to "b"} is sent as 1, "a", "b", and an empty map as a single 0.
                    if (configsApn == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(configsApn.size());
                        // Pairs are written in the map's own iteration order, and the Stub
                        // rebuilds them into a HashMap, so the receiver never relies on order;
                        // only the count written above must match the number of pairs.
                        configsApn.forEach((key, value) -> {
                            obtain.writeString(key);
                            obtain.writeString(value);
                        });
                    }
                    if (!mRemote.transact(TRANSACTION_insertApn, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's original map object rather than a
                        // rebuilt copy, unlike the remote path.
                        return Stub.getDefaultImpl().insertApn(configsApn);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean configureApn(String name, String apn, String proxy, String port, ProxyInfo proxyInfo) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(name);
                    obtain.writeString(apn);
                    obtain.writeString(proxy);
                    obtain.writeString(port);
                    // Same presence-flag layout as setGlobalProxy, written after the four strings;
                    // the Stub reads the strings first, then the flag, then the optional
                    // ProxyInfo.
                    if (proxyInfo != null) {
                        obtain.writeInt(1);
                        proxyInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_configureApn, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().configureApn(name, apn, proxy, port, proxyInfo);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setPreferredApn(int apnId) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(apnId);
                    // The fallback runs only when the remote did not handle the code; the return
                    // that follows skips readException, since the reply then holds nothing.
                    if (!mRemote.transact(TRANSACTION_setPreferredApn, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setPreferredApn(apnId);
                        return;
                    }
                    // There is no result to read, but reading the header is still needed so an
                    // exception from the service reaches the caller.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Map getPreferredApn() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getPreferredApn, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPreferredApn();
                    }
                    obtain2.readException();
                    // Read with this class's loader, like getAppNetworkStats; a null map from the
                    // service comes back as null.
                    return obtain2.readHashMap(getClass().getClassLoader());
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean removeApn(String name) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(name);
                    if (!mRemote.transact(TRANSACTION_removeApn, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeApn(name);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String[] getICCID() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getICCID, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getICCID();
                    }
                    obtain2.readException();
                    // createStringArray returns null when the Stub wrote a null array, and
                    // otherwise a new array of the sent length.
                    return obtain2.createStringArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String[] getSimImeiNumber() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getSimImeiNumber, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSimImeiNumber();
                    }
                    obtain2.readException();
                    return obtain2.createStringArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean deleteAllConfiguredNetworks() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_deleteAllConfiguredNetworks, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deleteAllConfiguredNetworks();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getWifiSsidName() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getWifiSsidName, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWifiSsidName();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean allowIgnorePowerSave(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_allowIgnorePowerSave, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().allowIgnorePowerSave(packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean disallowIgnorePowerSave(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_disallowIgnorePowerSave, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disallowIgnorePowerSave(packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void reboot() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // One-way transact: the reply Parcel is null and FLAG_ONEWAY makes the call
                    // return without waiting for the service. The fallback still runs when
                    // transact returns false, but no exception from the remote side is ever read
                    // here.
                    if (!mRemote.transact(TRANSACTION_reboot, obtain, null, android.os.IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reboot();
                    }
                } finally {
                    // Only one Parcel was obtained for this call, so only the request is recycled.
                    obtain.recycle();
                }
            }

            @Override
            public boolean disableAutoTime() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_disableAutoTime, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disableAutoTime();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean disableAutoTimeZone() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_disableAutoTimeZone, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disableAutoTimeZone();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setTimeZone(String timeZone) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(timeZone);
                    if (!mRemote.transact(TRANSACTION_setTimeZone, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setTimeZone(timeZone);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setSystemTime(long time) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // The full 64-bit value is written; the Stub reads it with readLong.
                    obtain.writeLong(time);
                    if (!mRemote.transact(TRANSACTION_setSystemTime, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setSystemTime(time);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean checkIsEnabledPackage(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_checkIsEnabledPackage, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkIsEnabledPackage(packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int disablePackage(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_disablePackage, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disablePackage(packageName);
                    }
                    obtain2.readException();
                    // The raw int from the service is returned unchanged, so the caller must know
                    // the service's status codes; nothing here maps them to a boolean.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int enablePackage(String packageName) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    if (!mRemote.transact(TRANSACTION_enablePackage, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().enablePackage(packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isAutoRebootAvailable() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_isAutoRebootAvailable, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isAutoRebootAvailable();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setAutoRebootTime(int hour, int minute, int second) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(hour);
                    obtain.writeInt(minute);
                    // The order hour, minute, second must match the three readInt calls in the
                    // Stub's setAutoRebootTime case.
                    obtain.writeInt(second);
                    if (!mRemote.transact(TRANSACTION_setAutoRebootTime, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAutoRebootTime(hour, minute, second);
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int[] getAutoRebootTime() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getAutoRebootTime, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAutoRebootTime();
                    }
                    obtain2.readException();
                    // createIntArray reads the length written by writeIntArray and returns null
                    // for a negative length, so a null result from the service stays null here.
                    return obtain2.createIntArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean resetAutoRebootTime() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_resetAutoRebootTime, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().resetAutoRebootTime();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public double getCpuTemperature() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getCpuTemperature, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCpuTemperature();
                    }
                    obtain2.readException();
                    // readDouble reads the 8-byte value written by writeDouble in the Stub; there
                    // is no presence flag, so the service cannot signal an absent reading except
                    // by value.
                    return obtain2.readDouble();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public double getCpuUsage() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getCpuUsage, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCpuUsage();
                    }
                    obtain2.readException();
                    return obtain2.readDouble();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getSerialNumber() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getSerialNumber, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSerialNumber();
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setKeyboardLight(boolean enabled) throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);

                    // Sent as 1 or 0; the Stub treats any non-zero value as on.
                    obtain.writeInt(enabled ? 1 : 0);

                    if (!mRemote.transact(TRANSACTION_setKeyboardLight, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setKeyboardLight(enabled);
                    }

                    obtain2.readException();

                    // Any non-zero int from the Stub means success; the Stub writes only 1 or 0.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean setOnTimeKeyboardLight() throws RemoteException {
                android.os.Parcel obtain = Parcel.obtain();
                android.os.Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_setOnTimeKeyboardLight, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        // Same fallback rule as every other two-way method: the default
                        // implementation is used only if the remote returned false from transact
                        // and one has been registered.
                        return Stub.getDefaultImpl().setOnTimeKeyboardLight();
                    }
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
