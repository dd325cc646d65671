/*
 * Implements Network by forwarding APN, network and SIM requests to the system service. Most
 * methods keep a default result (false, an empty map or an empty array) when the service is not
 * connected or the call throws RemoteException. getICCID throws instead, and configureGlobalProxy
 * never contacts the service.
 */
package br.com.mibeza.lib.service.remotes;

import android.net.ProxyInfo;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import br.com.mibeza.api.network.ApnInfo;
import br.com.mibeza.api.network.Network;
import br.com.mibeza.lib.service.Connector;
import br.com.mibeza.systemservice.IPositivoSystemService;

import java.util.HashMap;
import java.util.Map;

public class NetworkRemote extends Network {

    Connector<IPositivoSystemService> connectorRemoteNetWork;

    /**
     * A null connector is ignored, leaving the field null.
     */
    public NetworkRemote(Connector<IPositivoSystemService> connectorNerworkRemote){
        if(connectorNerworkRemote != null){
            connectorRemoteNetWork = connectorNerworkRemote;
        }
    }

    @Override
    public boolean configureApn(@NonNull ApnInfo apn) {
        boolean success = false;
        try {
            if(connectorRemoteNetWork.getService() != null){
                // The APN's proxy, if any, is rebuilt as a direct ProxyInfo from its host and
                // port; with no proxy the service receives null.
                ProxyInfo proxyInfo = null;
                if(apn.getProxy() != null){proxyInfo = ProxyInfo.buildDirectProxy(apn.getProxy().getHost(), apn.getProxy().getPort());}
                success = connectorRemoteNetWork.getService().configureApn(apn.getCarrierName(), apn.getApn(), apn.getUser(), apn.getPassword(), proxyInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
         return  success;
    }

    @Override
    public boolean configureGlobalProxy(ProxyInfo proxyInfo) {
        // Returns false on every call, whatever proxyInfo is, without using the connector.
        return false;
    }

    @Override
    public boolean deleteAllConfiguredNetworks() {
        boolean success = false;
        try {
            if(connectorRemoteNetWork.getService() != null){
                success = connectorRemoteNetWork.getService().deleteAllConfiguredNetworks();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public Map getAppNetworkStats() {
        // Starts as an empty HashMap, so with no service the caller gets an empty map rather than
        // null; otherwise the service's map replaces it.
        Map usageStats = new HashMap<>();
        try {
            if(connectorRemoteNetWork.getService() != null){
                usageStats = connectorRemoteNetWork.getService().getAppNetworkStats();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return usageStats;
    }

    @Override
    public String[] getICCID() {
        try {
            // There is no null check here, so with no service connected this throws
            // NullPointerException, and a RemoteException is rethrown wrapped in RuntimeException;
            // callers get an exception instead of a fallback.
            return connectorRemoteNetWork.getService().getICCID();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String[] getIMEINumber() {
        try {
            if(connectorRemoteNetWork.getService() != null){
                return connectorRemoteNetWork.getService().getSimImeiNumber();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // An empty array, not null, signals no service or a failed call.
        return new String[0];
    }

    @Override
    public boolean removeApn(String apnName) {
        boolean success = false;
        try {
            if(connectorRemoteNetWork.getService() != null){
                success = connectorRemoteNetWork.getService().removeApn(apnName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public boolean setMobileNetwork(boolean status) {
        boolean success = false;
        try {
            if(connectorRemoteNetWork.getService() != null){
                success = connectorRemoteNetWork.getService().setMobileNetwork(status);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return success;
    }
}
