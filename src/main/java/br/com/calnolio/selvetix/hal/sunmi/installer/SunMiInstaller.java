/*
 * Carries out installs, removals and certificate changes on the device by calling the Sunmi pay
 * service, and converts the service's result codes into the codes the Installer API returns. Each
 * public operation first sets the context on SunmiKernel and connects the pay service if it is not
 * connected. APK and system-update work runs in an APKInstaller on a one-thread executor, and the
 * caller blocks on its Future until a service callback reports completion. Resource packs and
 * certificates are handled synchronously on the caller's thread. Vendor codes from install pass
 * through mErrorMap; codes from uninstallApk are returned as the service reports them.
 */
package br.com.calnolio.selvetix.hal.sunmi.installer;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.ppcomp.SunmiKernel;
import br.com.calnolio.selvetix.hal.api.installer.Installer;

import com.sunmi.tmsmaster.aidl.certificatemanager.ICertificateManager;
import com.sunmi.tmsmaster.aidl.softwaremanager.OnInstallAppListener;
import com.sunmi.tmsmaster.aidl.softwaremanager.OnUninstallAppListener;
import com.sunmi.tmsmaster.aidl.systemmanager.listener.OnSystemUpdateListener;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sunmi.paylib.SunmiPayKernel;

public class SunMiInstaller extends Installer {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SunMiInstaller INSTANCE = null;

    private Context mContext;
    /**
     * Keys are vendor codes and values are HAL codes; lookups in install fall back to -110 for any
     * key not added in buildErrorMap.
     */
    private final SparseIntArray mErrorMap = new SparseIntArray();

    protected int iErrorCode;

    private static final Logger logger = LoggerFactory.getLogger(SunMiInstaller.class);

    /**
     * The args map must hold a Context under "KEY_CONTEXT"; the cast fails if the value is of
     * another type.
     */
    private SunMiInstaller(@NonNull Map<String, ?> args) {
        super(args);

        mContext = (Context) args.get("KEY_CONTEXT");
        SunmiKernel.getInstance().setContext(mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(false);
        }

        // Must run before any install call, since install reads mErrorMap for every result it
        // returns.
        buildErrorMap();
    }

    // Maps vendor result codes to HAL result codes
    private void buildErrorMap() {
        mErrorMap.append(0, 0);

        mErrorMap.append(-202, -111);
        mErrorMap.append(-101, -2);
        mErrorMap.append(-103, -4);
        mErrorMap.append(-107, -25);
        mErrorMap.append(-100, -110);
        mErrorMap.append(-102, -111);
        mErrorMap.append(-104, -104);
        mErrorMap.append(-200, -1);
        mErrorMap.append(-201, -1);
        mErrorMap.append(-111, -1);
    }

    /**
     * Only the first call's args are used to build the instance; args passed on later calls are
     * ignored.
     */
    public static SunMiInstaller getInstance(@NonNull Map<String, ?> args) {
        if (INSTANCE == null) {
            synchronized (SunMiInstaller.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SunMiInstaller(args);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Renames the file to its own name plus ".zip" and hands that name to the service, so
     * "/sdcard/pack.res" becomes "/sdcard/pack.res.zip". Returns 0 on success and -100 if the file
     * is missing, the call throws, or the service returns nonzero.
     */
    private int updateResourcePack(String sFileName) {

        SunmiKernel.getInstance().setContext(this.mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(true);
        }

        sFileName += ".zip";
        int iRetorno = -1;
        // Stripping the four characters of the appended ".zip" gives back the original path.
        File file = new File(sFileName.substring(0, sFileName.length() - 4));
        File newFile = new File(sFileName);

        if (!file.exists()) {
            iRetorno = -100;
            return iRetorno;
        }

        // Any earlier file with the target name is deleted first, so the rename has no file in its
        // way.
        if (newFile.exists())
            newFile.delete();

        file.renameTo(newFile);

        try {
            iRetorno = SunmiPayKernel.getInstance().y.updateResPack(sFileName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -100;
        }

        if (iRetorno != 0){
            return -100;
        }
        return 0;
    }

    /**
     * Returns -100 for an empty path without using mErrorMap; every other result is mapped.
     */
    @Override
    public int install(@NonNull String apkPath) {

        Integer result = -110;

        if (apkPath.isEmpty()) {
            return -100;
        }
        // Suffix checks are case-insensitive, so "a.res" and "A.RESOURCE" both go to
        // updateResourcePack.
        if (apkPath.toUpperCase(Locale.getDefault()).endsWith(".RES")
                || apkPath.toUpperCase(Locale.getDefault()).endsWith(".RESOURCE")) {
            result = updateResourcePack(apkPath);
            // updateResourcePack yields only 0 or -100, which map to 0 and -110.
            return mErrorMap.get(result, -110);
        }

        APKInstaller installer = new APKInstaller(apkPath, Boolean.TRUE);

        ExecutorService executor = Executors.newFixedThreadPool(1);
        // shutdown lets the single queued task finish and then frees the thread; future.get blocks
        // until the task returns.
        Future<Integer> future = executor.submit(installer);
        executor.shutdown();

        try {
            result = future.get();
            // For example, a vendor code of -101 maps to -2, while an unlisted code such as -5
            // falls back to -110.
            return mErrorMap.get(result, -110);
        } catch (InterruptedException | ExecutionException e) {
            return -110;
        }
    }

    @Override
    public int installCustomResource(@NonNull String resourceName) {
        // Any nonzero result from updateResourcePack becomes -1; the name gets the same ".zip"
        // rename as in install.
        if (updateResourcePack(resourceName) != 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public int installSystemCertificationAuthority(@NotNull String certificatePath, @NotNull String certificateAlias) {
        logger.debug("installSystemCertificationAuthority");

        // android use file (certificateAlias + ".0")
        String certificate = certificatePath + "/" + certificateAlias + ".0";
        logger.debug("installSystemCertificationAuthority ({})", certificate);
        // confirma se o arquivo existe
        try {
            // Opening and closing a reader only checks that the file can be read; failure returns
            // -110 before the service is touched.
            FileReader readerPath = new FileReader(certificate);
            readerPath.close();
        } catch (IOException e) {
            e.printStackTrace();
            logger.debug("installSystemCertificationAuthority (file not found)(exception)");
            return -110;
        }

        SunmiKernel.getInstance().setContext(this.mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(true);
        }

        boolean boConfirm = false;
        ICertificateManager certificateManager = SunmiPayKernel.getInstance().w;
        if(certificateManager != null){
            try {
                logger.debug("installSystemCA IN ({})", certificate);
                boConfirm = certificateManager.installSystemCA(certificate);
                logger.debug("installSystemCA OUT ({})", boConfirm);
                // A false reply, a RemoteException or a null manager all end in -110.
                if(boConfirm) {
                    return 0;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                logger.debug("installSystemCA (exception install)");
            }
        } else {
            logger.debug("installSystemCertificationAuthority (null)");
        }
        return -110;
    }

    @Override
    public int removeSystemCertificationAuthority(@NonNull String certificatePath, @NonNull String certificateAlias) {
        logger.debug("removeSystemCertificationAuthority ({},{})", certificatePath, certificateAlias);
        // android use file (certificateAlias + ".0")
        String certificate = certificateAlias + ".0";
        logger.debug("removeSystemCertificationAuthority ({})", certificate);

        SunmiKernel.getInstance().setContext(this.mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(true);
        }

        boolean boConfirm = false;
        ICertificateManager certificateManager = SunmiPayKernel.getInstance().w;
        if(certificateManager != null){
            try {
                logger.debug("uninstallSystemCAbyPath IN ({})", certificate);
                boConfirm = certificateManager.uninstallSystemCAbyPath(certificate);
                logger.debug("uninstallSystemCAbyPath OUT = ({})", boConfirm);
                if(boConfirm) {
                    return 0;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                logger.debug("uninstallSystemCAbyPath (exception install)");
            }
        } else {
            logger.debug("removeSystemCertificationAuthority (null)");
        }
        return -110;
    }

    @Override
    public int uninstallApk(@NonNull String applicationId) {
        // An empty id returns -5 before any task is started.
        if (applicationId.isEmpty()) {
            return -5;
        }
        Integer result = 0;
        APKInstaller installer = new APKInstaller(applicationId, Boolean.FALSE);

        ExecutorService executor = Executors.newFixedThreadPool(1);
        Future<Integer> future = executor.submit(installer);
        executor.shutdown();

        try {
            result = future.get();
            // The value is returned as the task produced it, without passing through mErrorMap.
            return result;
        } catch (InterruptedException | ExecutionException e) {
            return -110;
        }
    }

    /**
     * Inner class so that call can use the enclosing instance's mContext.
     */
    public class APKInstaller implements Callable<Integer> {

        private Boolean mInstall;
        /**
         * Volatile because service callbacks write it on another thread while call polls it.
         */
        private volatile Boolean mFinished;
        private String mApk;
        /**
         * Stays 0 unless a failure callback sets it, so any success or finished callback yields 0.
         */
        private volatile int mErrorCode = 0;

        public APKInstaller(String apkPath, Boolean install) {
            mApk = apkPath;
            mInstall = install;
            mFinished = Boolean.FALSE;
        }

        @Override
        public Integer call() throws RemoteException, InterruptedException {

            SunmiKernel.getInstance().setContext(mContext);

            if (!SunmiKernel.getInstance().isSMPConnected()) {
                SunmiKernel.getInstance().connectPayService(true);
            }

            if (mInstall) {
                // Files ending in .OTA, .UNS or .ZIP, in any case, go to updateSystem; all other
                // install paths go to installApp.
                if (mApk.toUpperCase(Locale.getDefault()).endsWith(".OTA")
                        || mApk.toUpperCase(Locale.getDefault()).endsWith(".UNS")
                        || mApk.toUpperCase(Locale.getDefault()).endsWith(".ZIP")) {
                    SunmiPayKernel.getInstance().s.updateSystem(mApk, new OnSystemUpdateListener.Stub() {
                        @Override
                        public void progress(int percent) throws RemoteException {

                        }

                        @Override
                        public void updateSystemFail(String message) throws RemoteException {
                            // -100
                            mErrorCode = -100;
                            mFinished = Boolean.TRUE;
                        }

                        @Override
                        public void verifyPackageFail(String message) throws RemoteException {
                            // -101
                            mErrorCode = -101;
                            mFinished = Boolean.TRUE;
                        }
                    });

                } else {
                    SunmiPayKernel.getInstance().r.installApp(mApk, new OnInstallAppListener.Stub() {
                        @Override
                        public void onInstallError(int code) throws RemoteException {

                            // The vendor code is stored as given, and install maps it through
                            // mErrorMap afterwards.
                            mErrorCode = code;
                            mFinished = Boolean.TRUE;
                        }

                        @Override
                        public void onInstallFail(String message, int code) throws RemoteException {
                            mErrorCode = code;
                            mFinished = Boolean.TRUE;
                        }

                        @Override
                        public void onInstallFinished() throws RemoteException {
                            mFinished = Boolean.TRUE;
                        }

                        @Override
                        public void onInstallSuccess(String packageName) throws RemoteException {
                            mFinished = Boolean.TRUE;
                        }
                    });
                }

            } else {
                logger.debug("Vai desinstalar");
                // Here mApk holds the application id from uninstallApk, not a file path.
                SunmiPayKernel.getInstance().r.uninstallApp(mApk, new OnUninstallAppListener.Stub() {

                    @Override
                    public void onUnInstallError(int code) throws RemoteException {
                        mErrorCode = code;
                        mFinished = Boolean.TRUE;
                    }

                    @Override
                    public void onUnInstallFail(String message, int code) throws RemoteException {
                        mErrorCode = code;
                        mFinished = Boolean.TRUE;
                    }

                    @Override
                    public void onUnInstallFinished() throws RemoteException {
                        mFinished = Boolean.TRUE;
                    }

                    @Override
                    public void onUnInstallSuccess(String packageName) throws RemoteException {
                        mFinished = Boolean.TRUE;
                    }
                });
            }

            // Wait for the service callback to report completion
            while (!mFinished) {
                // Polls every 100 ms until a callback sets mFinished; the executor thread and the
                // caller of install or uninstallApk stay blocked until then.
                Thread.sleep(100);
            }

            return mErrorCode;
        }

    }
}
