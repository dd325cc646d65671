/*
 * Declares the system controls a device backend must supply. These cover the status bar and
 * navigation buttons, the clock and time zone, immediate and scheduled reboots, the serial number,
 * a diagnostic tool intent, power-save exemptions and the runtime permissions of other packages.
 * Most operations report success as a boolean.
 */
package br.com.mibeza.api.settings;

import android.content.Intent;

import java.util.List;

public abstract class Settings {

    public abstract boolean disableStatusBar();

    public abstract boolean enableStatusBar();

    /**
     * Overload that lets the caller pass the flags value to apply.
     */
    public abstract boolean disableStatusBar(int disableFlags);

    public abstract boolean disableAutoTime();

    public abstract boolean setSystemTime(long timestamp);

    public abstract boolean setTimeZone(String utcOffset);

    public abstract boolean disableAutoTimeZone();

    public abstract boolean setNavigationButtonVisibility(int typeButton, boolean isVisible);

    public abstract void reboot();

    public abstract String serialNumberDevice();

    public abstract boolean setAutoRebootTime(int hourOfDay, int minute, int secondOfDay);

    public abstract boolean resetAutoRebootTime();

    public abstract int[] getAutoRebootTime();

    public abstract boolean isAutoRebootAvailable();

    public abstract Intent getDiagnosticToolIntent();

    public abstract boolean allowIgnorePowerSave(String packageName);

    public abstract boolean disallowIgnorePowerSave(String packageName);

    public abstract List<String> listRequestedPermissions(String packageName);

    public abstract boolean revokeRuntimePermission(String packageName, String permission);

    public abstract boolean grantRuntimePermission(String packageName, String permission);

    /**
     * Overload taking an extra int beside the package name; SettingsImpl forwards both values
     * unchanged.
     */
    public abstract List<String> listRequestedPermissions(String packageName, int flags);

}
