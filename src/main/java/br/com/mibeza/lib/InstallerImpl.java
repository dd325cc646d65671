/*
 * Forwards installation requests to the Installer that ServiceDeviceProvider returns after
 * connecting with the given Context, passing its integer status codes back unchanged. The requests
 * are installing from a file path, installing a system CA certificate and uninstalling by package
 * name.
 */
package br.com.mibeza.lib;

import android.content.Context;

import br.com.mibeza.api.installer.Installer;
import br.com.mibeza.lib.provider.ServiceDeviceProvider;

public class InstallerImpl extends Installer {

    public static final String TAG = Installer.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final Installer mInstall;
    private Context mContext;

    public InstallerImpl(Context context) {
        mContext = context;

        ServiceDeviceProvider serviceDeviceProvider = new ServiceDeviceProvider();
        serviceDeviceProvider.connect(mContext);

        // Fetched right after connect; each override below delegates to it with the same
        // arguments.
        this.mInstall = serviceDeviceProvider.getInstaller();
    }

    @Override
    public int install(String strPathFirmware) {
        return mInstall.install(strPathFirmware);
    }

    @Override
    public int installSystemCertificationAuthority(String pathCaCert, String caCertName) {
        return mInstall.installSystemCertificationAuthority(pathCaCert, caCertName);
    }

    @Override
    public int uninstallApk(String appPackageName) {
        return mInstall.uninstallApk(appPackageName);
    }

}
