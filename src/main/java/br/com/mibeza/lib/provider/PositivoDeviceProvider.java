/*
 * Supplies the in-process implementations of the device APIs, keeping one shared instance per API
 * in static fields for the life of the process. Each getter builds its implementation on the first
 * call, using the Context it is given, and returns that same object afterwards, so the Context
 * passed on later calls is not used.
 */
package br.com.mibeza.lib.provider;

import android.content.Context;

import br.com.mibeza.api.cipurse.Cipurse;
import br.com.mibeza.api.installer.Installer;
import br.com.mibeza.api.mifare.Mifare;
import br.com.mibeza.api.network.Network;
import br.com.mibeza.api.provider.DeviceProvider;
import br.com.mibeza.api.settings.Settings;
import br.com.mibeza.lib.CipurseImpl;
import br.com.mibeza.lib.InstallerImpl;
import br.com.mibeza.lib.MifareImpl;
import br.com.mibeza.lib.NetworkImpl;
import br.com.mibeza.lib.SettingsImpl;

public class PositivoDeviceProvider extends DeviceProvider {

    /**
     * These fields are static, so every PositivoDeviceProvider object hands out the same five
     * instances; each field stays null until its getter first runs.
     */
    private static Cipurse cipurseInstance;
    private static Installer installerInstance;
    private static Mifare mifareInstance;
    private static Network networkInstance;
    private static Settings settingsInstance;

    @Override
    public Cipurse getCipurse(final Context context) {
        // Lazy creation: only the first call reaches the constructor.
        if(cipurseInstance == null) {
            cipurseInstance = new CipurseImpl(context);
        }
        return cipurseInstance;
    }

    @Override
    public Installer getInstaller(final Context context) {
        if(installerInstance == null) {
            installerInstance = new InstallerImpl(context);
        }
        return installerInstance;
    }

    @Override
    public Mifare getMifare(final Context context) {
        if(mifareInstance == null) {
            mifareInstance = new MifareImpl(context);
        }
        return mifareInstance;
    }

    @Override
    public Network getNetwork(final Context context) {
        if(networkInstance == null) {
            networkInstance = new NetworkImpl(context);
        }
        return networkInstance;
    }

    @Override
    public Settings getSettings(final Context context) {
        if(settingsInstance == null) {
            settingsInstance = new SettingsImpl(context);
        }
        return settingsInstance;
    }

}
