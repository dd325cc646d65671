/*
 * Abstract factory for the device feature objects: given an Android Context, a subclass returns
 * the installer, CIPURSE, MIFARE, settings and network implementations that callers then use
 * directly.
 */
package br.com.mibeza.api.provider;

import android.content.Context;

import br.com.mibeza.api.cipurse.Cipurse;
import br.com.mibeza.api.installer.Installer;
import br.com.mibeza.api.mifare.Mifare;
import br.com.mibeza.api.network.Network;
import br.com.mibeza.api.settings.Settings;

public abstract class DeviceProvider {

    public abstract Installer getInstaller(Context context);

    public abstract Cipurse getCipurse(Context context);

    public abstract Mifare getMifare(Context context);

    public abstract Settings getSettings(Context context);

    public abstract Network getNetwork(Context context);
}
