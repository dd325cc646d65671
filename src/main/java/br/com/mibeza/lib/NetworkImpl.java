/*
 * Exposes network settings by forwarding each call to the Network instance that
 * ServiceDeviceProvider returns after connecting with the given Context, with results coming back
 * unchanged. configureGlobalProxy is the exception and is answered locally.
 */
package br.com.mibeza.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ProxyInfo;

import br.com.mibeza.api.network.ApnInfo;
import br.com.mibeza.api.network.Network;
import br.com.mibeza.lib.provider.ServiceDeviceProvider;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NetworkImpl extends Network {

    private final Network mServiceNetwork;
    private Context mContext;

    public NetworkImpl(Context context) {
        this.mContext = context;

        ServiceDeviceProvider serviceDeviceProvider = new ServiceDeviceProvider();
        serviceDeviceProvider.connect(mContext);

        // Fetched once right after connect and kept for the instance's lifetime; every delegated
        // call uses it.
        this.mServiceNetwork = serviceDeviceProvider.getNetwork();
    }

    @Override
    public boolean configureApn(@NotNull ApnInfo apnInfo) {
        return mServiceNetwork.configureApn(apnInfo);
    }

    @Override
    public String[] getIMEINumber() {
        return mServiceNetwork.getIMEINumber();
    }

    @Override
    public String[] getICCID() {
        return mServiceNetwork.getICCID();
    }

    /**
     * The annotation only silences Android lint's missing-permission check; the call still goes
     * through the service Network.
     */
    @Override
    @SuppressLint("MissingPermission")
    public boolean deleteAllConfiguredNetworks() {
        return mServiceNetwork.deleteAllConfiguredNetworks();
    }

    @Override
    public boolean configureGlobalProxy(ProxyInfo proxyInfo) {
        // Returns false for any proxy, null included, without calling the service.
        return false;
    }

    @Override
    public boolean setMobileNetwork(boolean enabled) {
        return mServiceNetwork.setMobileNetwork(enabled);
    }

    @Override
    public Map getAppNetworkStats() {
        return mServiceNetwork.getAppNetworkStats();
    }

    @Override
    public boolean removeApn(@NotNull String value) {
        return mServiceNetwork.removeApn(value);
    }
}
