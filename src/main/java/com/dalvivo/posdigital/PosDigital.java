/*
 * Client-side entry point that starts and binds an external hardware service package and exposes
 * its sub-service handles through a static singleton. register stores the context, creates the
 * singleton and a ServiceConnection, starts the service, registers two broadcast receivers and
 * then broadcasts an initialize request. An initialized reply starts and binds the service, while
 * a not-initialized reply tears everything down and reports an error to the callback.
 * onServiceConnected stores the IMainService proxy in static state that every getter reads.
 * register must run before getInstance or any getter, and unregister releases the receivers, the
 * binding and that state.
 */
package com.dalvivo.posdigital;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dalvivo.posdigital.beeper.IBeeperService;
import com.dalvivo.posdigital.camera.ICameraService;
import com.dalvivo.posdigital.card.ICardService;
import com.dalvivo.posdigital.info.IInfoService;
import com.dalvivo.posdigital.led.ILedService;
import com.dalvivo.posdigital.mifare.IMifareService;
import com.dalvivo.posdigital.printer.IPrinterService;
import com.dalvivo.posdigital.stat.IStatService;

public class PosDigital {

    /**
     * Used as the component's package, as the bind intent's action and as its target package.
     */
    private static final String SERVICE_PACKAGE = "com.dalvivo.posdigital.service";
    private static final String TAG = "PosDigital";

    /**
     * register broadcasts the first action and listens for the other two.
     */
    private static final String INITIALIZE_INTENT = "com.dalvivo.posdigital.service.INITIALIZE";
    private static final String INITIALIZED_INTENT = "com.dalvivo.posdigital.service.INITIALIZED";
    private static final String NOT_INITIALIZED_INTENT = "com.dalvivo.posdigital.service.NOT_INITIALIZED";
    private static final String SERVICE_NOT_INITIALIZED_EXCEPTION = "Service isn`t initialized";

    /**
     * Static fields shared by all code in the process, so only one registration can be live.
     * register should be paired with unregister before being called again, because a second call
     * replaces these references.
     */
    private static Context mParentContext = null;
    private static ServiceConnection connection = null;
    private static IMainService mainService = null;
    private static PosDigital posDigital = null;
    private static BroadcastReceiver initializedBroadcast = null;
    private static BroadcastReceiver notItializedBroadcast = null;

    /**
     * posDigital is not cleared here. After unregister, getInstance still returns the old
     * instance, and its getters throw because mainService is null.
     */
    private static void freeStaticVars() {
        mParentContext = null;
        connection = null;
        mainService = null;
        initializedBroadcast = null;
        notItializedBroadcast = null;
    }

    public static PosDigital getInstance() {
        // Throws until register has run at least once.
        if (posDigital == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        return posDigital;
    }

    /**
     * The callback hears onConnected only after mainService is set. An exception from asInterface
     * or from onConnected itself is caught and passed to onError.
     */
    private static ServiceConnection getServiceConnection(final Context mContext, final BindCallback callback) {
        return new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // Assigned before the callback so code in onConnected can already use the
                    // getters.
                    mainService = IMainService.Stub.asInterface(service);
                    android.util.Log.e("PosDigital", "onServiceConnected ");
                    callback.onConnected();
                } catch (Exception e) {
                    android.util.Log.e("PosDigital", "Exception onServiceConnected" + e.getMessage());
                    callback.onError(e);
                }
            }

            // mainService is not cleared here. Later getter calls reach the dead binder, get a
            // RemoteException and turn it into PosDigitalRuntimeException.
            public void onServiceDisconnected(ComponentName name) {
                android.util.Log.e("PosDigital", "onServiceDisconnected");
                callback.onDisconnected();
            }
        };
    }

    /**
     * Compares the argument with each running service's package name, not its class name. Passing
     * SERVICE_PACKAGE returns true if any service from that package is running.
     */
    private static boolean isServiceRunning(String serviceClassName, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE))
            if (serviceClassName.equals(runningServiceInfo.service.getPackageName())) {
                Log.e(TAG, "isServiceRunning: true");
                return true;
            }
        Log.e(TAG, "isServiceRunning: false");
        return false;
    }

    public static void register(final Context mContext, final BindCallback callback) {
        Log.e(TAG, "start register: ");
        // These are set before the receivers exist because the receivers read mParentContext and
        // connection from the static fields when they fire.
        mParentContext = mContext;
        posDigital = new PosDigital();
        connection = getServiceConnection(mContext, callback);

        // The receiver unregisters itself after binding, so a repeated INITIALIZED broadcast does
        // not bind twice. The not-initialized receiver stays registered until unregister runs.
        initializedBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "ENTRO NO onReceive initialized");
                Intent i = new Intent();
                i.setAction(SERVICE_PACKAGE);
                i.setPackage(SERVICE_PACKAGE);
                // From API 26 a background app must use startForegroundService, and the started
                // service must then call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mParentContext.startForegroundService(i);
                } else {
                    mParentContext.startService(i);
                }
                // BIND_AUTO_CREATE creates the service if needed. The connection arrives later
                // through onServiceConnected, not during this call.
                mParentContext.bindService(i, connection, Context.BIND_AUTO_CREATE);
                mParentContext.unregisterReceiver(this);
            }
        };

        notItializedBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "ENTRO NO onReceive NOT initialized");
                // The unbind runs while connection is still set, because unbindQuietly reads the
                // static field. Clearing connection afterwards makes a later unregister skip its
                // teardown block.
                mParentContext.unregisterReceiver(this);
                unregisterQuietly(initializedBroadcast);
                unbindQuietly(mParentContext);
                connection = null;
                callback.onError(new PosDigitalRuntimeException("Occurred error when tried to connect at Hardware service"));
            }
        };

        // Started by explicit component before the receivers are registered. A failure is only
        // logged, and register continues relying on the broadcast replies.
        startService(mContext);

        posDigital.registerReceivers();
        Log.e(TAG, "finish register: ");
    }

    private void registerReceivers() {
        // Both receivers are registered before INITIALIZE is sent, so a fast reply from the
        // service cannot arrive unheard.
        mParentContext.registerReceiver(initializedBroadcast, new IntentFilter(INITIALIZED_INTENT));
        mParentContext.registerReceiver(notItializedBroadcast, new IntentFilter(NOT_INITIALIZED_INTENT));

        mParentContext.sendBroadcast(new Intent(INITIALIZE_INTENT));
    }

    private static void startService(final Context mContext) {
        ComponentName mService;
        Intent i;
        try {
            i = new Intent();
            // The service class is expected at SERVICE_PACKAGE + ".MainService".
            mService = new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".MainService");
            i.setComponent(mService);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(i);
            } else {
                mContext.startService(i);
            }
        } catch (Exception e) {
            Log.e(TAG, "startService: Failed " + e.toString());
        }
    }

    public static void unregister(final Context mContext) {
        // Requires a prior register, because posDigital is dereferenced directly.
        posDigital.unregisterServices(mContext);
    }

    private void unregisterServices(final Context mContext) {
        // connection is null after the not-initialized path, so in that case only the static
        // fields are reset.
        if (connection != null) {
            unregisterQuietly(notItializedBroadcast);
            unregisterQuietly(initializedBroadcast);
            unbindQuietly(mContext);
            // unbindService does not call onServiceDisconnected, so it is invoked by hand to
            // deliver onDisconnected to the callback.
            connection.onServiceDisconnected(null);
        }
        freeStaticVars();
    }

    private static void unregisterQuietly(BroadcastReceiver receiver) {
        try {
            // Throws IllegalArgumentException for a receiver that is not registered, for example
            // the initialized receiver after it has already unregistered itself.
            mParentContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception unregisterReceivers " + e.getMessage());
        }
    }

    /** Caught because the connection may not be bound. */
    private static void unbindQuietly(Context context) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception unbindService " + e.getMessage());
        }
    }

    /**
     * Not being connected and a failed remote call both produce the same message, and the
     * RemoteException is not attached as a cause.
     */
    public IPrinterService getPrinter() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getPrinter();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    public ICardService getCard() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getCard();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    public IMifareService getMifare() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getMifare();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    public ILedService getLed() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getLed();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    public ICameraService getCamera() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getCamera();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    public IBeeperService getBeeper() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getBeeper();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    public IInfoService getInfo() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getInfo();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    public IStatService getStatistic() {
        try {
            if (mainService == null) throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
            return mainService.getStatistic();
        } catch (RemoteException e) {
            throw new PosDigitalRuntimeException(SERVICE_NOT_INITIALIZED_EXCEPTION);
        }
    }

    /**
     * Becomes true once onServiceConnected has run and stays true after a system disconnect until
     * unregister clears mainService.
     */
    public boolean isInitiated() {
        return mainService != null;
    }

    /**
     * onError comes from either a failure in onServiceConnected or the not-initialized broadcast.
     * onDisconnected comes from either the system disconnect or unregister.
     */
    public interface BindCallback {
        void onConnected();

        void onDisconnected();

        void onError(Exception e);
    }
}
