// Stand-in for the terminal's system service (package br.com.mibeza.systemservice, bound with
// IPositivoSystemService.BIND_ACTION): a device whose identity (serial number, IMEIs, SIM) is set
// by the run, and whose settings, packages, APNs and permissions are kept in memory.
package br.com.mibeza.systemservice;

import android.net.NetworkInfo;
import android.net.ProxyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemService extends IPositivoSystemService.Stub {
    private final String serialNumber;
    private final String[] imeis;
    private final String[] iccids;
    private final String operatorName;

    public final Set<String> installedPackages = new LinkedHashSet<>();
    public final Set<String> disabledPackages = new LinkedHashSet<>();
    public final Map<String, String> certificates = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> apns = new LinkedHashMap<>();
    public final Map<String, Set<String>> requestedPermissions = new HashMap<>();
    public final Map<String, Set<String>> grantedPermissions = new HashMap<>();
    public final Set<String> powerSaveExempt = new LinkedHashSet<>();
    public final Map<Integer, Boolean> navigationButtons = new HashMap<>();
    public boolean statusBarEnabled = true;
    public int statusBarDisabledFlags;
    public boolean mobileNetwork = true;
    public boolean autoTime = true;
    public boolean autoTimeZone = true;
    public String timeZone = "UTC";
    public long systemTime;
    public int[] autoRebootTime;
    public int reboots;
    public boolean keyboardLight;
    public double cpuTemperature = 40.0;
    private ProxyInfo globalProxy;
    private int preferredApn = -1;

    public SystemService(String serialNumber, String[] imeis, String[] iccids, String operatorName) {
        this.serialNumber = serialNumber;
        this.imeis = imeis;
        this.iccids = iccids;
        this.operatorName = operatorName;
    }

    @Override
    public int installApk(String path) {
        if (path == null || !path.endsWith(".apk")) {
            return -1;
        }
        installedPackages.add(new File(path).getName().replace(".apk", ""));
        return 0;
    }

    @Override
    public int uninstallApk(String packageName) {
        return installedPackages.remove(packageName) ? 0 : -1;
    }

    /** Reports success as 1, as the device does. */
    @Override
    public int installSystemCertificationAuthority(String path, String alias) {
        if (path == null || alias == null || alias.isEmpty()) {
            return 0;
        }
        certificates.put(alias, path);
        return 1;
    }

    @Override
    public boolean setMobileNetwork(boolean enabled) {
        mobileNetwork = enabled;
        return true;
    }

    @Override
    public boolean setGlobalProxy(ProxyInfo proxyInfo) {
        globalProxy = proxyInfo;
        return true;
    }

    @Override
    public ProxyInfo getGlobalProxy() {
        return globalProxy;
    }

    @Override
    public String getSimSerialNumber() {
        return iccids.length > 0 ? iccids[0] : null;
    }

    @Override
    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public NetworkInfo getNetworkInfo() {
        return null;
    }

    @Override
    public Map getAppNetworkStats() {
        Map<String, long[]> stats = new HashMap<>();
        for (String packageName : installedPackages) {
            stats.put(packageName, new long[4]);
        }
        return stats;
    }

    @Override
    public List<String> listRequestedPermissions(String packageName) {
        return new ArrayList<>(requestedPermissions.getOrDefault(packageName, new LinkedHashSet<>()));
    }

    /** Flag 1 lists the granted permissions only. */
    @Override
    public List<String> listRequestedPermissionsByFlag(String packageName, int flag) {
        List<String> permissions = listRequestedPermissions(packageName);
        if (flag == 1) {
            permissions.retainAll(grantedPermissions.getOrDefault(packageName, new LinkedHashSet<>()));
        }
        return permissions;
    }

    @Override
    public boolean grantRuntimePermission(String packageName, String permName) {
        if (!requestedPermissions.getOrDefault(packageName, new LinkedHashSet<>()).contains(permName)) {
            return false;
        }
        return grantedPermissions.computeIfAbsent(packageName, key -> new LinkedHashSet<>()).add(permName);
    }

    @Override
    public boolean grantAllRuntimePermissions(String packageName) {
        Set<String> requested = requestedPermissions.get(packageName);
        if (requested == null) {
            return false;
        }
        grantedPermissions.computeIfAbsent(packageName, key -> new LinkedHashSet<>()).addAll(requested);
        return true;
    }

    @Override
    public boolean revokeRuntimePermission(String packageName, String permName) {
        Set<String> granted = grantedPermissions.get(packageName);
        return granted != null && granted.remove(permName);
    }

    @Override
    public boolean disableStatusBar() {
        statusBarEnabled = false;
        return true;
    }

    @Override
    public boolean enableStatusBar() {
        statusBarEnabled = true;
        statusBarDisabledFlags = 0;
        return true;
    }

    @Override
    public boolean disableStatusBarFeatures(int flags) {
        statusBarDisabledFlags = flags;
        return true;
    }

    @Override
    public boolean setNavigationButtonVisibility(int btn, boolean visibility) {
        navigationButtons.put(btn, visibility);
        return true;
    }

    @Override
    public boolean toggleStatusBar(int flags, boolean enabled) {
        statusBarDisabledFlags = enabled ? statusBarDisabledFlags & ~flags : statusBarDisabledFlags | flags;
        return true;
    }

    @Override
    public int insertApn(Map<String, String> configsApn) {
        apns.put(configsApn.get("name"), new HashMap<>(configsApn));
        return apns.size() - 1;
    }

    @Override
    public boolean configureApn(String name, String apn, String proxy, String port, ProxyInfo proxyInfo) {
        if (name == null || apn == null) {
            return false;
        }
        Map<String, String> config = new HashMap<>();
        config.put("name", name);
        config.put("apn", apn);
        config.put("user", proxy);
        config.put("password", port);
        if (proxyInfo != null) {
            config.put("proxy", proxyInfo.getHost() + ":" + proxyInfo.getPort());
        }
        apns.put(name, config);
        return true;
    }

    @Override
    public void setPreferredApn(int apnId) {
        preferredApn = apnId;
    }

    @Override
    public Map getPreferredApn() {
        List<Map<String, String>> configured = new ArrayList<>(apns.values());
        return preferredApn >= 0 && preferredApn < configured.size() ? configured.get(preferredApn) : null;
    }

    @Override
    public boolean removeApn(String name) {
        return apns.remove(name) != null;
    }

    @Override
    public String[] getICCID() {
        return iccids;
    }

    @Override
    public String[] getSimImeiNumber() {
        return imeis;
    }

    @Override
    public boolean deleteAllConfiguredNetworks() {
        apns.clear();
        return true;
    }

    @Override
    public String getWifiSsidName() {
        return null;
    }

    @Override
    public boolean allowIgnorePowerSave(String packageName) {
        return powerSaveExempt.add(packageName);
    }

    @Override
    public boolean disallowIgnorePowerSave(String packageName) {
        return powerSaveExempt.remove(packageName);
    }

    @Override
    public void reboot() {
        reboots++;
    }

    @Override
    public boolean disableAutoTime() {
        autoTime = false;
        return true;
    }

    @Override
    public boolean disableAutoTimeZone() {
        autoTimeZone = false;
        return true;
    }

    /** Only a zone that is not set automatically can be changed. */
    @Override
    public boolean setTimeZone(String timeZone) {
        if (autoTimeZone || !java.util.Arrays.asList(java.util.TimeZone.getAvailableIDs()).contains(timeZone)) {
            return false;
        }
        this.timeZone = timeZone;
        return true;
    }

    /** Only a clock that is not set automatically can be changed. */
    @Override
    public boolean setSystemTime(long time) {
        if (autoTime || time <= 0) {
            return false;
        }
        systemTime = time;
        return true;
    }

    @Override
    public boolean checkIsEnabledPackage(String packageName) {
        return installedPackages.contains(packageName) && !disabledPackages.contains(packageName);
    }

    @Override
    public int disablePackage(String packageName) {
        return installedPackages.contains(packageName) && disabledPackages.add(packageName) ? 0 : -1;
    }

    @Override
    public int enablePackage(String packageName) {
        return disabledPackages.remove(packageName) ? 0 : -1;
    }

    @Override
    public boolean isAutoRebootAvailable() {
        return true;
    }

    @Override
    public boolean setAutoRebootTime(int hour, int minute, int second) {
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
            return false;
        }
        autoRebootTime = new int[] {hour, minute, second};
        return true;
    }

    @Override
    public int[] getAutoRebootTime() {
        return autoRebootTime;
    }

    @Override
    public boolean resetAutoRebootTime() {
        autoRebootTime = null;
        return true;
    }

    @Override
    public double getCpuTemperature() {
        return cpuTemperature;
    }

    @Override
    public double getCpuUsage() {
        return 0;
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public boolean setKeyboardLight(boolean enabled) {
        keyboardLight = enabled;
        return true;
    }

    @Override
    public boolean setOnTimeKeyboardLight() {
        keyboardLight = true;
        return true;
    }
}
