/*
 * Binds to one Android service found by intent action and package, keeps the binder cast to its
 * AIDL interface, and reports connect and disconnect to a single listener. connectService and
 * disconnectService may run on a worker thread, while getService and isBound are read from any
 * thread.
 */
package br.com.mibeza.lib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.function.Function;

public class Connector<T extends IInterface> {
    private final String TAG = Connector.class.getSimpleName();
    private final String bindPackage;
    private final String bindAction;
    /**
     * Turns the raw IBinder into the typed interface; the callers here pass a Stub.asInterface
     * method reference.
     */
    private final Function<IBinder, T> asInterfaceCaster;
    private T mService;
    // True from a bind until its unbind, also while the bind is pending or the service's process
    // is gone: the binding stays registered until it is unbound.
    private volatile boolean mBound;
    /**
     * Only one listener is held; listenService replaces any earlier one.
     */
    private Listener outListener = null;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = asInterfaceCaster.apply(iBinder);
            if (outListener != null) {
                outListener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
            if (outListener != null) {
                outListener.onDisconnect();
            }
        }
    };

    public Connector(String bindPackage, String bindAction, Function<IBinder, T> asInterfaceCaster) {
        this.bindPackage = bindPackage;
        this.bindAction = bindAction;
        this.asInterfaceCaster = asInterfaceCaster;
    }

    public void connectService(Context context) {
        Intent intent = new Intent(bindAction);
        intent.setPackage(bindPackage);
        // bindService returns false when no matching service is found or binding is not permitted;
        // mService stays null until onServiceConnected runs.
        mBound = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void disconnectService(Context context) {
        mBound = false;
        context.unbindService(mServiceConnection);
        // Android calls onServiceDisconnected only when the service's process is lost, not on
        // unbindService, so it is invoked by hand here to clear mService and notify the listener.
        mServiceConnection.onServiceDisconnected(null);
    }

    public T getService() {
        return mService;
    }

    public boolean isBound() {
        return mBound;
    }

    public void listenService(Listener listener) {
        outListener = listener;
    }

}
