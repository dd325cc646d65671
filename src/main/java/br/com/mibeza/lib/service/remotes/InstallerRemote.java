/*
 * Implements Installer by forwarding installs and uninstalls to the system service. With no
 * service, or on RemoteException, each method returns its fallback code: -110 for the two install
 * methods and -1 for uninstall.
 */
package br.com.mibeza.lib.service.remotes;

import android.os.RemoteException;

import br.com.mibeza.api.installer.Installer;
import br.com.mibeza.lib.service.Connector;
import br.com.mibeza.systemservice.IPositivoSystemService;

public class InstallerRemote extends Installer {

    Connector<IPositivoSystemService> connectorInstallerRemote;

    /**
     * Takes a raw Connector, so its type argument is not checked here; a null connector is
     * ignored.
     */
    public InstallerRemote (Connector connectorInstallerRemote){
        if(connectorInstallerRemote != null){
            this.connectorInstallerRemote = connectorInstallerRemote;
        }
    }

    @Override
    public int install(String file) {
        int result = -110;
        try {
            if(connectorInstallerRemote.getService() != null){
                // installApk's result is returned unchanged.
                result = connectorInstallerRemote.getService().installApk(file);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int installSystemCertificationAuthority(String certificatePath, String certificateName) {
        int status = -110;
        try {
            if(connectorInstallerRemote.getService() != null){
                // The service's result is reduced to two codes: 1 becomes 0 and any other value
                // becomes -110, so a remote 0, for example, is reported as -110.
                status =
                        connectorInstallerRemote.getService().installSystemCertificationAuthority(certificatePath, certificateName) == 1 ? 0 : -110;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public int uninstallApk(String packageName) {
        int result = -1;
        try {
            if(connectorInstallerRemote.getService() != null){
                result = connectorInstallerRemote.getService().uninstallApk(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }
}
