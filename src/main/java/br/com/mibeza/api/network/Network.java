/*
 * Declares the network operations a device backend must supply: adding and removing APNs, reading
 * IMEI and ICCID values, clearing configured networks, setting a global proxy, toggling mobile
 * data and per-app traffic statistics.
 */
package br.com.mibeza.api.network;

import android.net.ProxyInfo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class Network {

    public abstract boolean configureApn(@NotNull ApnInfo apnInfo);

    public abstract String[] getIMEINumber();

    public abstract String[] getICCID();

    public abstract boolean deleteAllConfiguredNetworks();

    public abstract boolean configureGlobalProxy(ProxyInfo proxyInfo);

    public abstract boolean setMobileNetwork(boolean enabled);

    public abstract Map getAppNetworkStats();

    public abstract boolean removeApn(String apn);
}
