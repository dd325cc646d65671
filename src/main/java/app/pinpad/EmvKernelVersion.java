/*
 * Builds a version string from the EMV kernel version in the device manager's properties, followed
 * by prefix, suffix and tag parts, each of which returns an empty string.
 */
package app.pinpad;

import android.os.RemoteException;

import com.alnolix.lar.apos.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class EmvKernelVersion {
    public static String getVersionSuffix() {
        return "";
    }

    public static String getVersionPrefix() {
        return "";
    }

    public static String getVersionTag() {
        return "";
    }

    public static String getEmvKernelVersion() {
        try {
            final List<String> nameList = new ArrayList<>();
            nameList.add("EMVKernel");
            return DeviceHelper.getInstance().getDeviceManager().queryProperties(nameList).getString("EMVKernel");
        } catch (RemoteException e) {
            // A failed remote query gives an empty kernel version instead of an exception.
            return "";
        }
    }

    public static String getFullVersion() {
        final String kernel = getEmvKernelVersion();
        final String suffix = getVersionSuffix();
        final String prefix = getVersionPrefix();
        final String tag = getVersionTag();
        // The order is kernel, prefix, suffix, tag.
        return kernel + prefix + suffix + tag;
    }
}
