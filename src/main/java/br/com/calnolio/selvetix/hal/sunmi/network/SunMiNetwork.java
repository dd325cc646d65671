/*
 * Provides network functions for the device through the Network base class, as one lazily created
 * instance that keeps the Android Context taken from the config map. The APN, global proxy and
 * mobile-data calls each set the Context on SunmiKernel and connect the pay service first if it is
 * not connected, then call the pay kernel and turn a RemoteException into false. Per-app traffic
 * comes from NetworkStatsManager summaries, once for cellular and once for wifi, with bucket uids
 * matched to installed package names. getAppDataUsageList then merges both passes into one
 * AppDataUsage per package.
 */
package br.com.calnolio.selvetix.hal.sunmi.network;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import br.com.talrezo.sunmi.ppcomp.SunmiKernel;
import br.com.calnolio.selvetix.hal.api.network.ApnInfo;
import br.com.calnolio.selvetix.hal.api.network.AppDataUsage;
import br.com.calnolio.selvetix.hal.api.network.AppNetworkStats;
import br.com.calnolio.selvetix.hal.api.network.Network;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.networkmanager.APNConfigInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sunmi.paylib.SunmiPayKernel;

public class SunMiNetwork extends Network {

    private static final Logger logger = LoggerFactory.getLogger(SunMiNetwork.class);
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile SunMiNetwork INSTANCE = null;

    /**
     * Read from the "KEY_CONTEXT" entry of the config map. It serves the kernel, the package
     * manager and the network stats service.
     */
    private Context mContext;

    private SunMiNetwork(@NonNull final Map<String, ?> mapConfig) {
        super(mapConfig);
        // If the key is absent this is null, and later calls that use the Context cannot work.
        mContext = (Context) mapConfig.get("KEY_CONTEXT");
        SunmiKernel.getInstance().setContext(mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(false);
        }
    }

    @NonNull
    private Map<Integer, String> getAppInfos() {

        Map<Integer, String> mapReturn = new HashMap<>();

        // Flag 0 asks for no extra package details. Packages that share a uid overwrite each other
        // in the map, so the last one listed keeps that uid.
        for (PackageInfo packageInfo : mContext.getPackageManager().getInstalledPackages(0)) {
            mapReturn.put(packageInfo.applicationInfo.uid, packageInfo.packageName);
        }

        return mapReturn;

    }

    /**
     * The config map is only used by the first call that builds the instance. Later calls return
     * that instance and ignore their argument.
     */
    public static SunMiNetwork getInstance(@NonNull final Map<String, ?> mapConfig) {

        if (INSTANCE == null) {
            synchronized (SunMiNetwork.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SunMiNetwork(mapConfig);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Sums received plus sent bytes per package name over every summary bucket in the time range.
     * Buckets whose uid has no installed package are dropped. Any Exception, from the query or
     * from the loop, yields an empty map, so a caller never gets partial sums.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Map<String, Long> getInternalTrafficOfEachApp(final int networkType,
                                                          final long startTimestamp,
                                                          final long endTimestamp,
                                                          final Map<Integer, String> appInfos) {

        // "usageByPackage" Map.
        // The correspondence between the package
        // name and the usage of the Android System
        // is made through the unique 'uid'
        // assigned to every app present on
        // the Android System.
        Map<String, Long> usageByPackage = null;

        // NetworkStatsManager object.
        final NetworkStatsManager networkStatsManager = (NetworkStatsManager) mContext.getSystemService(Context.NETWORK_STATS_SERVICE);

        // querySummary can throw, for instance when usage access is not granted. The outer catch
        // then returns the empty map.
        try {

            // Creates a 'NetworkStats' object to
            // query device's internet stats for all apps.
            final NetworkStats networkStats = networkStatsManager
                    .querySummary(
                            networkType,                            // Network type.
                            null,                                   // Subscriber ID.
                            startTimestamp,                         // Start time in millis.
                            endTimestamp                            // End time in millis.
                    );

            // On a failure inside the loop, the stats are closed before rethrowing, and a failure
            // while closing is attached as suppressed so the first error is kept.
            try {

                // Bucket for internet data
                // stored in the 'NetworkStats' object.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();

                // 'usageByPackage' Map.
                usageByPackage = new HashMap<>();

                // Cursor for traversing the
                // 'NetworkStats' object.
                while (networkStats.hasNextBucket()) {

                    // Gets 'bucket' from cursor.
                    networkStats.getNextBucket(bucket);

                    // Gets app package name.
                    final String packageName = appInfos.get(bucket.getUid());

                    // Validates the return of
                    // the package name.
                    if (!TextUtils.isEmpty(packageName)) {

                        // Example: two buckets for one uid with rx 100 and tx 20, then rx 5 and tx
                        // 0, give 120 and then 125 for its package.
                        if (usageByPackage.containsKey(packageName)) {

                            // get cannot return null here because the key was just found and only
                            // sums are stored, so unboxing does not fail.
                            usageByPackage.put(
                                    packageName,
                                    usageByPackage.get(packageName) + bucket.getRxBytes() + bucket.getTxBytes()
                            );

                        } else {

                            usageByPackage.put(
                                    packageName,
                                    (bucket.getRxBytes() + bucket.getTxBytes())
                            );

                        }

                    }

                }

            } catch (Throwable tErr) {

                if (networkStats != null) {
                    try {
                        networkStats.close();
                    } catch (Throwable tErr_) {
                        tErr.addSuppressed(tErr_);
                    }
                }

                throw tErr;

            }

            // Closed here on the normal path. The catch above only closes when the loop failed.
            networkStats.close();

        } catch (Exception e) {

            e.printStackTrace();

            return Collections.emptyMap();

        }

        return usageByPackage;

    }

    /**
     * Only the cellular and wifi transport constants are queried, and any other value gives an
     * empty map. The transport value is passed straight to querySummary as the network type.
     * Cellular 0 and wifi 1 equal ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
     */
    private Map<String, Long> getTrafficOfEachApp_HAL(final int networkType,
                                                      final long startTimestamp,
                                                      final long endTimestamp) {

        switch (networkType) {

            case NetworkCapabilities.TRANSPORT_CELLULAR:
            case NetworkCapabilities.TRANSPORT_WIFI:

                // The uid map is rebuilt on every call, so installed packages are listed once for
                // each network type.
                return getInternalTrafficOfEachApp(
                        networkType,
                        startTimestamp,
                        endTimestamp,
                        getAppInfos()
                );

        }

        return Collections.emptyMap();

    }

    /**
     * Returns false at once for a null or empty APN. Otherwise the result is the one setAPN gives.
     */
    @Override
    public boolean configureApn(@NonNull ApnInfo apnInfo) {

        boolean blnConfigured = false;

        if (apnInfo.getApn() == null || apnInfo.getApn().equals("")) {
            logger.debug("configureApn=[" + blnConfigured + "]");
            return false;
        }

        SunmiKernel.getInstance().setContext(mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(true);
        }

        // Carries the APN, the carrier name as the entry name, and the user and password from
        // ApnInfo.
        final APNConfigInfo apnConfigInfo = new APNConfigInfo();
        apnConfigInfo.setApn(apnInfo.getApn());
        apnConfigInfo.setName(apnInfo.getCarrierName());
        apnConfigInfo.setUser(apnInfo.getUser());
        apnConfigInfo.setPassword(apnInfo.getPassword());

        try {
            // The lookup key joins carrier name and APN with a comma, for example carrier "OpA"
            // and APN "data" give "OpA,data".
            String nodeID = apnInfo.getCarrierName() + "," + apnInfo.getApn();
            Boolean checkAPN = SunmiPayKernel.getInstance().x.checkAPN(nodeID);
            logger.debug("configureApn-checkAPN("+nodeID+")=["+checkAPN+"]");
            // An existing entry is updated and a missing one is added. Either outcome is only
            // logged and does not change the return value.
            if (checkAPN) {
                Boolean updateAPN = SunmiPayKernel.getInstance().x.updateAPN(apnConfigInfo);
                logger.debug("configureApn-updateAPN()=[" + updateAPN + "]");
            } else {
                Boolean addAPN = SunmiPayKernel.getInstance().x.addAPN(apnConfigInfo);
                logger.debug("configureApn-addAPN()=[" + addAPN + "]");
            }
            // The method's result comes only from this call, whatever the add or update returned.
            Boolean setAPN = SunmiPayKernel.getInstance().x.setAPN(0);
            logger.debug("configureApn-setAPN()=[" + setAPN + "]");
            return setAPN;
        } catch (RemoteException e) {
            // A RemoteException from any of the calls gives false without a log entry.
            return false;
        }
    }

    /**
     * getHostString gives the host name or literal as given, without a reverse lookup. For example
     * host "proxyhost" and port 8080 give "proxyhost:8080".
     */
    @Override
    public boolean configureGlobalProxy(@NotNull InetSocketAddress proxyInfo) {

        SunmiKernel.getInstance().setContext(mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(true);
        }

        BasicOptV2 basicOptV2 = SunmiPayKernel.getInstance().h;
        // When no BasicOptV2 is available the method returns false without trying.
        if(basicOptV2 != null) {
            try {
                logger.debug("setSelfExamTime");
                // The proxy is passed as "host:port"; a status of 0 means success.
                int status = basicOptV2.setGlobalProxy(proxyInfo.getHostString() + ":" + proxyInfo.getPort());
                // Any status other than 0 falls through to false, as does a RemoteException, which
                // is only printed.
                switch (status) {
                    case 0: //success
                        return true;
                    default:
                        break;

                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;

    }


    /**
     * Switches mobile data on the slot the kernel reports as current. It returns true once that
     * call returns without a RemoteException, and nothing from that call is checked.
     */
    @Override
    public boolean enableMobileNetwork(boolean isToEnable) {
        SunmiKernel.getInstance().setContext(mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(true);
        }
        try {
            int networkSlot = SunmiPayKernel.getInstance().x.getCurrentNetworkSlot();
            // Slots 0, 1 and 2 go on. For example a reported slot 3 gives false and changes
            // nothing.
            if (networkSlot > 2) {
                return false;
            }
            SunmiPayKernel.getInstance().x.enableMobileNetwork(networkSlot, isToEnable);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }


    /**
     * Both passes cover all recorded history, from time 0 to now. Example: mobile {a=300} and wifi
     * {a=200, b=50} give a with wifi 200, mobile 300, total 500, and b with wifi 50, mobile 0,
     * total 50.
     */
    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public List<AppDataUsage> getAppDataUsageList() { // Usando HAL

        // Usage object with results,
        // that will be sent "upstream".
        final List<AppDataUsage> appUsageList = new ArrayList<>();

        // Map with
        // Key-Value: Package, Usage, bytes.
        final Map<String, Long> mobileBytesByPackage = getTrafficOfEachApp_HAL(
                NetworkCapabilities.TRANSPORT_CELLULAR,
                0,
                System.currentTimeMillis()
        );

        // Cursor, to traverse 'mobileBytesByPackage'.
        for (Map.Entry<String, Long> entry : mobileBytesByPackage.entrySet()) {

            // Both passes lower-case with Locale.ROOT, so the later name match does not depend on
            // case or on the device locale.
            final String packageName = entry.getKey().toLowerCase(Locale.ROOT);

            // Same value as unboxing the Long.
            long mobileBytes = Long.parseLong(entry.getValue().toString());

            // A mobile-only entry has wifi 0 and total equal to its mobile bytes. The wifi pass
            // below replaces it if that package also used wifi.
            appUsageList.add(
                    new AppDataUsage(
                            packageName,
                            0,
                            mobileBytes,
                            mobileBytes
                    )
            );

        }

        // Only entries from the mobile pass are matched against.
        final int mobileEntriesCount = appUsageList.size();

        // Map with
        // Key-Value: Package, Usage, bytes.
        final Map<String, Long> wifiBytesByPackage = getTrafficOfEachApp_HAL(
                NetworkCapabilities.TRANSPORT_WIFI,
                0,
                System.currentTimeMillis()
        );

        // Iterador.
        int index;

        // Cursor, to traverse 'wifiBytesByPackage'.
        for (Map.Entry<String, Long> entry : wifiBytesByPackage.entrySet()) {

            final String packageName = entry.getKey().toLowerCase(Locale.ROOT);

            long wifiBytes = Long.parseLong(entry.getValue().toString());
            long mobileBytes = 0;
            long totalBytes = wifiBytes;

            // Only entries from the mobile pass are searched, never the wifi-only ones appended
            // below. Without a match, index ends equal to mobileEntriesCount.
            for (index = 0; index < mobileEntriesCount; index++) {

                AppDataUsage usage = appUsageList.get(index);

                if (usage.getPackageName().equals(packageName)) {

                    mobileBytes = usage.getMobileBytes();
                    totalBytes = wifiBytes + mobileBytes;

                    break;

                }

            }

            // Combined entry. Wifi bytes come from this pass, and mobile bytes from the matched
            // mobile entry or 0.
            AppDataUsage usage = new AppDataUsage(
                    packageName,
                    wifiBytes,
                    mobileBytes,
                    totalBytes
            );

            // index is below the count only after a break, so the mobile entry is replaced in place.
            // Otherwise the wifi-only entry is appended.
            if (index < mobileEntriesCount) {
                appUsageList.set(index, usage);
            } else {
                appUsageList.add(
                        usage
                );
            }

        }

        // Mobile-pass packages come first, in HashMap iteration order, which is unspecified,
        // followed by packages seen only on wifi.
        return appUsageList;

    }

    @NonNull
    @Override
    public List<AppNetworkStats> getAppsNetworkStats() {
        return null;
    }

}
