/*
 * Implements the system controls by delegating almost every call to the Settings instance that
 * ServiceDeviceProvider returns after connecting with the given Context. Arguments and results
 * pass through unchanged, and the diagnostic tool intent is the one result built locally.
 */
package br.com.mibeza.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import br.com.mibeza.api.settings.Settings;
import br.com.mibeza.lib.provider.ServiceDeviceProvider;
import br.com.mibeza.lib.service.remotes.HardwareRemote;

import java.util.List;

public class SettingsImpl extends Settings {

    private final Context mContext;
    private final Settings mServiceSettings;
    private final HardwareRemote mHardwareSettings;

    public SettingsImpl(@NonNull Context context) {
        this.mContext = context;

        ServiceDeviceProvider serviceDeviceProvider = new ServiceDeviceProvider();
        serviceDeviceProvider.connect(context);

        // Both remotes come from the same provider instance right after connect; mServiceSettings
        // backs every delegated method below.
        this.mServiceSettings = serviceDeviceProvider.getSettings();
        this.mHardwareSettings = serviceDeviceProvider.getHardwareSettings();
    }

    @Override
    public boolean disableStatusBar() {
        return mServiceSettings.disableStatusBar();
    }

    @Override
    public boolean enableStatusBar() {
        return mServiceSettings.enableStatusBar();
    }

    @Override
    public boolean disableStatusBar(int disableFlags) {
        return mServiceSettings.disableStatusBar(disableFlags);
    }

    @Override
    public boolean disableAutoTime() {
        return mServiceSettings.disableAutoTime();
    }

    @Override
    public boolean setSystemTime(long timestamp) {
        return mServiceSettings.setSystemTime(timestamp);
    }

    @Override
    public boolean setTimeZone(String utcOffset) {
        return mServiceSettings.setTimeZone(utcOffset);
    }

    @Override
    public boolean disableAutoTimeZone() {
        return mServiceSettings.disableAutoTimeZone();
    }

    @Override
    public boolean setNavigationButtonVisibility(int typeButton, boolean isVisible) {
        return mServiceSettings.setNavigationButtonVisibility(typeButton, isVisible);
    }

    @Override
    public void reboot() {
        // reboot has no return value, so callers get no success flag, unlike the boolean methods.
        mServiceSettings.reboot();
    }

    @Override
    public String serialNumberDevice() {
        return mServiceSettings.serialNumberDevice();
    }

    @Override
    public boolean setAutoRebootTime(int hourOfDay, int minute, int secondOfDay) {
        // All three values go to the service unchanged; no range check is done here, so hour and
        // minute limits depend on the service.
        return mServiceSettings.setAutoRebootTime(hourOfDay, minute, secondOfDay);
    }

    @Override
    public boolean resetAutoRebootTime() {
        return mServiceSettings.resetAutoRebootTime();
    }

    @Override
    public int[] getAutoRebootTime() {
        // Returns the service's array as is; its layout, and a null result, are not interpreted
        // here.
        return mServiceSettings.getAutoRebootTime();
    }

    @Override
    public boolean isAutoRebootAvailable() {
        return mServiceSettings.isAutoRebootAvailable();
    }

    @Override
    public Intent getDiagnosticToolIntent() {
        // Built locally without the service: an intent with the telephony secret-code action and a
        // fixed secret-code URI; the caller decides how to send it.
        return new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://9417"));
    }

    @Override
    public boolean allowIgnorePowerSave(String packageName) {
        // Package names are not checked here; the result for an unknown package is whatever the
        // service reports.
        return mServiceSettings.allowIgnorePowerSave(packageName);
    }

    @Override
    public boolean disallowIgnorePowerSave(String packageName) {
        return mServiceSettings.disallowIgnorePowerSave(packageName);
    }

    @Override
    public List<String> listRequestedPermissions(String packageName) {
        return mServiceSettings.listRequestedPermissions(packageName);
    }

    @Override
    public boolean revokeRuntimePermission(String packageName, String permission) {
        return mServiceSettings.revokeRuntimePermission(packageName, permission);
    }

    @Override
    public boolean grantRuntimePermission(String packageName, String permission) {
        // Grant and revoke take the same package and permission pair and return the service's
        // boolean.
        return mServiceSettings.grantRuntimePermission(packageName, permission);
    }

    @Override
    public List<String> listRequestedPermissions(String packageName, int uid) {
        // The int argument goes unchanged into the service's two-argument overload, whose abstract
        // parameter is named flags.
        return mServiceSettings.listRequestedPermissions(packageName, uid);
    }
}
