/*
 * Reads hardware information and drives the keyboard light through the system service. Each method
 * starts from a default result (0.0, "Unknown" or false), replaces it with the service's answer
 * when connected, and keeps the default if the call throws RemoteException.
 */
package br.com.mibeza.lib.service.remotes;

import android.os.RemoteException;

import br.com.mibeza.lib.service.Connector;
import br.com.mibeza.systemservice.IPositivoSystemService;

public class HardwareRemote{

    Connector<IPositivoSystemService> connectorHardwareRemote;

    /**
     * A null connector is ignored, leaving the field null.
     */
    public HardwareRemote(Connector<IPositivoSystemService> connectorSettingsRemote) {
        if (connectorSettingsRemote != null) {
            connectorHardwareRemote = connectorSettingsRemote;
        }
    }

    public double getCpuTemperature() {
        // 0.0 is also what a caller gets when no service is connected, so by itself it is not a
        // real reading.
        double temperature = 0.0;
        try {
            if (connectorHardwareRemote.getService() != null) {
                temperature = connectorHardwareRemote.getService().getCpuTemperature();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return temperature;
    }

    public String getSerialNumber() {
        String serialNumber = "Unknown";
        try {
            if (connectorHardwareRemote.getService() != null) {
                serialNumber = connectorHardwareRemote.getService().getSerialNumber();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * true switches the light on through setOnTimeKeyboardLight, and false calls
     * setKeyboardLight(false); enabled is unboxed, so it must not be null.
     */
    public boolean toggleButtonsLight(Boolean enabled) {
        boolean success = false;
        try {
            if (connectorHardwareRemote.getService() != null) {
                success = enabled ? connectorHardwareRemote.getService().setOnTimeKeyboardLight() :
                        connectorHardwareRemote.getService().setKeyboardLight(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return success;
    }

}
