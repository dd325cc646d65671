// Stand-in for the device service's terminal management module: installs the package file at the
// path it is given (it must exist; an .apk must be an Android package, a zip holding
// AndroidManifest.xml) and uninstalls the packages the device has. Failures come back as the
// service writes them: "fileName|message [code]|packageName".
package com.brirara.apiservice;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.tms.OnResultListener;
import com.brirara.apiservice.aidl.tms.UTMS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

public class TMS extends UTMS.Stub {
    public static final int FILE_NOT_FOUND = -1;
    public static final int INVALID_PACKAGE = -2;
    public static final int NOT_INSTALLED = -3;

    /** Paths of the files installed. */
    public final List<String> installed = new ArrayList<>();
    /** The packages the device has. */
    public final Set<String> packages = new HashSet<>();

    {
        attachInterface(this, UTMS.class.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void install(Bundle param, OnResultListener listener) throws RemoteException {
        String path = param.getString("filePath", "");
        File file = new File(path);
        if (!file.isFile()) {
            fail(listener, file.getName(), "file not found", FILE_NOT_FOUND, "");
        } else if (path.endsWith(".apk") && !isAndroidPackage(file)) {
            fail(listener, file.getName(), "invalid package", INVALID_PACKAGE, "");
        } else {
            installed.add(path);
            listener.onSuccess();
        }
    }

    @Override
    public void uninstall(Bundle param, OnResultListener listener) throws RemoteException {
        for (String name : param.getStringArrayList("packageNames")) {
            if (!packages.remove(name)) {
                fail(listener, "", "package not installed", NOT_INSTALLED, name);
                return;
            }
        }
        listener.onSuccess();
    }

    private static void fail(OnResultListener listener, String fileName, String message, int code, String packageName)
            throws RemoteException {
        Bundle error = new Bundle();
        error.putString("errorMessage", fileName + "|" + message + " [" + code + "]|" + packageName);
        listener.onError(Collections.singletonList(error));
    }

    private static boolean isAndroidPackage(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        }
    }
}
