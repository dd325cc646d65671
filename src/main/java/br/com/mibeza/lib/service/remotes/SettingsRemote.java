/*
 * Implements the Settings operations by forwarding each call to an IPositivoSystemService obtained
 * from a Connector, so device actions such as status bar control, automatic time, auto reboot,
 * runtime permissions and system time are carried out by that service. Each forwarding method
 * fetches the service from the connector and returns the service's own result when a service is
 * available. Otherwise it falls back to a fixed value: false, null, an empty list or "Unknown".
 * The connector is the only shared state and is set once in the constructor, and
 * getDiagnosticToolIntent is the one method that does not use it.
 */
package br.com.mibeza.lib.service.remotes;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import br.com.mibeza.api.settings.Settings;
import br.com.mibeza.lib.service.Connector;
import br.com.mibeza.systemservice.IPositivoSystemService;

import java.util.Collections;
import java.util.List;

public class SettingsRemote extends Settings {

    /**
     * Source of the remote service; each call reads it again instead of caching the service, so
     * each call sees whatever the connector holds at that moment.
     */
    Connector<IPositivoSystemService> connectorRemoteSettings;

    /**
     * A null argument is not stored, so the field keeps its default null.
     */
    public  SettingsRemote(Connector<IPositivoSystemService> connectorRemoteSettings){
        if (connectorRemoteSettings != null){
            this.connectorRemoteSettings = connectorRemoteSettings;
        }
    }

    @Override
    public boolean allowIgnorePowerSave(String name) {
        // Pattern shared by the forwarding methods: a null service skips the call and yields the
        // fallback value at the end. A RemoteException from the remote call is printed and also
        // yields the fallback. Other exceptions are not caught here.
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().allowIgnorePowerSave(name);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean disableAutoTime() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().disableAutoTime();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean disableAutoTimeZone() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().disableAutoTimeZone();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean disableStatusBar(int period) {
        try {
            if (connectorRemoteSettings.getService() != null) {
                // The period goes unchanged to disableStatusBarFeatures, a differently named
                // service method from the one used by the no-argument disableStatusBar below.
                return connectorRemoteSettings.getService().disableStatusBarFeatures(period);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean disableStatusBar() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().disableStatusBar();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean disallowIgnorePowerSave(String name) {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().disallowIgnorePowerSave(name);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean enableStatusBar() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().enableStatusBar();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean resetAutoRebootTime() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().resetAutoRebootTime();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int[] getAutoRebootTime() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().getAutoRebootTime();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Intent getDiagnosticToolIntent() {
        // Built locally without the connector, so it is available even when the service is not: an
        // Intent with the Telephony secret code action and a fixed code in an android_secret_code
        // URI.
        return new Intent(
                "android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://9417")
        );
    }

    @Override
    public void reboot() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                connectorRemoteSettings.getService().reboot();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean grantRuntimePermission(String packageName, String permissionName) {
        try {
            // Unlike the other methods, this one also tests the connector itself, so a null
            // connector yields false here.
            if (connectorRemoteSettings != null && connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().grantRuntimePermission(packageName, permissionName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAutoRebootAvailable() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().isAutoRebootAvailable();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<String> listRequestedPermissions(String packageName) {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().listRequestedPermissions(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // This empty-list fallback looks the same to a caller as a package that requests no
        // permissions.
        return Collections.emptyList();
    }

    @Override
    public List<String> listRequestedPermissions(String packageName, int flag) {
        try {
            if (connectorRemoteSettings.getService() != null) {
                // The flag goes unchanged to listRequestedPermissionsByFlag, and no filtering
                // happens on this side.
                return connectorRemoteSettings.getService().listRequestedPermissionsByFlag(packageName, flag);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    @Override
    public boolean revokeRuntimePermission(String packageName, String permissionName) {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().revokeRuntimePermission(packageName, permissionName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String serialNumberDevice() {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().getSerialNumber();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Fallback text returned instead of null when no serial number could be read.
        return "Unknown";
    }

    @Override
    public boolean setAutoRebootTime(int hour, int minute, int seconds) {
        try {
            // Hour, minute and seconds are passed as given, with no range check here; for example
            // (3, 0, 0) asks the service for 03:00:00.
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().setAutoRebootTime(hour, minute, seconds);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setNavigationButtonVisibility(int mode,boolean showNavigationBar) {

        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().setNavigationButtonVisibility(mode,showNavigationBar);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setSystemTime(long millis) {
        try {
            if (connectorRemoteSettings.getService() != null) {
                // The millisecond value is forwarded as is, with no conversion on this side.
                return connectorRemoteSettings.getService().setSystemTime(millis);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setTimeZone(String timeZone) {
        try {
            if (connectorRemoteSettings.getService() != null) {
                return connectorRemoteSettings.getService().setTimeZone(timeZone);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
