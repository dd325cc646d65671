/*
 * Forwards card operations to the bound Cipurse service through a shared Connector. Every method
 * returns -1 when the service is not connected or the binder call throws RemoteException;
 * otherwise it returns whatever the service returns.
 */
package br.com.mibeza.lib.service.remotes;

import android.os.RemoteException;

import br.com.mibeza.lib.service.Connector;
import br.com.mibeza.posservice.ICipurseService;

import java.util.List;

public class CipurseRemote {
    Connector<ICipurseService> connector;


    public CipurseRemote(Connector<ICipurseService> connector){
        this.connector = connector;
    }

    /**
     * A -1 result may come from the service itself or from the fallback below.
     */
    public  int close(){
        try {
            if (connector.getService() != null) {
                return connector.getService().close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int detect(){
        try {
            if (connector.getService() != null) {
                return connector.getService().detect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int open(){
        try {
            if (connector.getService() != null) {
                return connector.getService().open();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * sendData and receiveData are passed to the service unchanged, and the int result is the
     * service's own status.
     */
    public int transmitApdu(byte[]sendData, List receiveData){
        try {
            if (connector.getService() != null) {
                return connector.getService().transmitApdu(sendData, receiveData);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }




}
