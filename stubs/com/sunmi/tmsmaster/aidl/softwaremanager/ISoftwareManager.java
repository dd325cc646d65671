// Stand-in for the device vendor's terminal management installer (TMS software manager): installs an
// APK file (a zip whose AndroidManifest.xml names its package) into the terminal's packages and
// uninstalls a package, answering through the listeners. Codes: FILE_NOT_FOUND, INVALID_PACKAGE,
// NOT_INSTALLED.
package com.sunmi.tmsmaster.aidl.softwaremanager;

import android.os.RemoteException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import sunmi.paylib.PayTerminal;

public class ISoftwareManager {
    public static final int FILE_NOT_FOUND = -100;
    public static final int INVALID_PACKAGE = -101;
    public static final int NOT_INSTALLED = -111;
    private static final Pattern PACKAGE = Pattern.compile("package=\"([\\w.]+)\"");

    private final PayTerminal terminal;

    public ISoftwareManager(PayTerminal terminal) {
        this.terminal = terminal;
    }

    public void installApp(String path, OnInstallAppListener listener) throws RemoteException {
        String packageName;
        try (ZipFile apk = new ZipFile(path)) {
            ZipEntry manifest = apk.getEntry("AndroidManifest.xml");
            // The manifest is read as UTF-8 text, but a built APK stores AndroidManifest.xml as
            // binary XML, where this pattern finds no package, so in this stub such a file gets
            // onInstallFail with INVALID_PACKAGE instead of being installed.
            Matcher matcher = PACKAGE.matcher(manifest == null ? ""
                    : new String(apk.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                listener.onInstallFail(path + ": not an application package", INVALID_PACKAGE);
                return;
            }
            packageName = matcher.group(1);
        } catch (IOException e) {
            listener.onInstallError(new java.io.File(path).isFile() ? INVALID_PACKAGE : FILE_NOT_FOUND);
            return;
        }
        terminal.packages.add(packageName);
        listener.onInstallSuccess(packageName);
        listener.onInstallFinished();
    }

    public void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException {
        if (!terminal.packages.remove(packageName)) {
            listener.onUnInstallFail(packageName + " is not installed", NOT_INSTALLED);
            return;
        }
        listener.onUnInstallSuccess(packageName);
        listener.onUnInstallFinished();
    }
}
