/*
 * Forwards Mifare card commands to the bound Mifare service through a shared Connector. Each
 * method calls the matching service method with its arguments unchanged and returns the result.
 * When the service is not connected or the call throws RemoteException, the int methods return -1
 * and getCardInfo returns null.
 */
package br.com.mibeza.lib.service.remotes;

import android.os.RemoteException;

import br.com.mibeza.lib.service.Connector;
import br.com.mibeza.posservice.IMifareService;

import java.util.List;
import java.util.Map;

public class MifareRemote {
    Connector<IMifareService> connector;

    public MifareRemote(Connector<IMifareService> connector){
        this.connector = connector;
    }

    /**
     * Named auth here but calls authenticate; key and uid go to the service as given.
     */
    public int auth(int blockIndex, int authMode, byte[]key, byte[] uid){
        try {
            if (connector.getService() != null) {
                return connector.getService().authenticate(blockIndex, authMode, key, uid);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return-1;
    }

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

    /**
     * Calls detectWithMode, passing timeout through unchanged.
     */
    public  int detectEx(int timeout){
        try {
            if (connector.getService() != null) {
                return connector.getService().detectWithMode(timeout);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * null means no service or a failed call, so callers must check for it before reading the map.
     */
    public Map<String, Object> getCardInfo(){
        try {
            if (connector.getService() != null) {
                return connector.getService().getCardInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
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
     * operation, both block indexes and value are passed through as given; their meaning is
     * defined by the service.
     */
    public int operate(int operation, int sourceBlock, int destinationBlock, int value){
        try {
            if (connector.getService() != null) {
                return connector.getService().operate(operation, sourceBlock, destinationBlock, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * array is passed to the service for the read, and the returned int is the service's status.
     */
    public  int read(int blockIndex, List<Byte>array){
        try {
            if (connector.getService() != null) {
                return connector.getService().read(blockIndex, array);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public  int write(int blockIndex,byte[]array){
        try {
            if (connector.getService() != null) {
                return connector.getService().write(blockIndex, array);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }



}
