/*
 * Reaches the device APIs through three bound Android services rather than in-process code. One
 * Connector per service binds by action and package, and the get methods wrap those connectors in
 * remote classes that forward calls over the binder. connect must run first, because until a
 * service is connected most remote methods return fallback values. Callers learn of binding
 * changes by registering a Listener per service type with listen, and a ListenerManager fans each
 * connector's callbacks out to that type's list.
 */
package br.com.mibeza.lib.provider;

import android.content.Context;

import androidx.annotation.IntDef;

import br.com.mibeza.api.installer.Installer;
import br.com.mibeza.api.network.Network;
import br.com.mibeza.api.settings.Settings;
import br.com.mibeza.lib.service.Connector;
import br.com.mibeza.lib.service.Listener;
import br.com.mibeza.lib.service.remotes.CipurseRemote;
import br.com.mibeza.lib.service.remotes.HardwareRemote;
import br.com.mibeza.lib.service.remotes.InstallerRemote;
import br.com.mibeza.lib.service.remotes.MifareRemote;
import br.com.mibeza.lib.service.remotes.NetworkRemote;
import br.com.mibeza.lib.service.remotes.SettingsRemote;
import br.com.mibeza.posservice.ICipurseService;
import br.com.mibeza.posservice.IMifareService;
import br.com.mibeza.systemservice.IPositivoSystemService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceDeviceProvider {

    private static final String TAG = ServiceDeviceProvider.class.getSimpleName();

    /**
     * Lets lint check that listen receives one of the three constants below; the annotation is
     * dropped at compile time.
     */
    @IntDef({SERVICE_SYSTEM, SERVICE_MIFARE, SERVICE_CIPURSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SERVICETYPE {}
    public static final int SERVICE_SYSTEM = 0;
    public static final int SERVICE_MIFARE = 1;
    public static final int SERVICE_CIPURSE = 2;
    /**
     * These lists are handed by reference to the ListenerManager objects in connect, so a listener
     * added through listen after connect still receives later callbacks.
     */
    final List<Listener> systemListeners = new ArrayList<>();
    final List<Listener> mifareListeners = new ArrayList<>();
    final List<Listener> cipurseListeners = new ArrayList<>();
    /**
     * The system connector takes its package from the AIDL interface's package name, while the
     * mifare and cipurse connectors name the package directly; the three differ in bind action.
     */
    private final Connector<IPositivoSystemService> systemConnector = new Connector<>(
            IPositivoSystemService.class.getPackage().getName(),
            "br.com.mibeza.systemservice.BIND",
            IPositivoSystemService.Stub::asInterface
    );
    private final Connector<IMifareService> mifareConnector = new Connector<>(
            "br.com.mibeza.systemservice",
            "br.com.mibeza.posservice.BIND",
            IMifareService.Stub::asInterface
    );
    private final Connector<ICipurseService> cipurseConnector = new Connector<>(
            "br.com.mibeza.systemservice",
            "br.com.mibeza.posservice.BINDCIPURSE",
            ICipurseService.Stub::asInterface
    );

    public ServiceDeviceProvider(final Context context) {
        this.connect(context);
    }

    public ServiceDeviceProvider() {
    }

    /**
     * Binds each service not yet connected on one background thread, so the bindService calls run
     * in order and off the caller's thread. The listener is attached before each bind so that an
     * onConnect arriving right after bindService is not missed.
     */
    public void connect(final Context context) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // getService() is null both before the first bind and after a disconnect, so calling
        // connect again rebinds those services.
        if (systemConnector.getService() == null) {
            systemConnector.listenService(new ListenerManager(systemListeners));
            executor.execute(() -> systemConnector.connectService(context));
        }

        if(mifareConnector.getService() == null){
            mifareConnector.listenService(new ListenerManager(mifareListeners));
            executor.execute(() -> mifareConnector.connectService(context));
        }

        if(cipurseConnector.getService() == null){
            cipurseConnector.listenService(new ListenerManager(cipurseListeners));
            executor.execute(() -> cipurseConnector.connectService(context));
        }
        // shutdown only refuses new tasks; the queued binds still run, and the thread ends once
        // they are done.
        executor.shutdown();


    }

    /**
     * Only services currently bound are unbound, connected or not. Each disconnectService also
     * reports onDisconnect to that service's listeners.
     */
    public void disconnect(final Context context) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        if (systemConnector.isBound()) {
            executor.execute(() -> systemConnector.disconnectService(context));
        }

        if(mifareConnector.isBound()){
            executor.execute(() -> mifareConnector.disconnectService(context));
        }

        if(cipurseConnector.isBound()){
            executor.execute(() -> cipurseConnector.disconnectService(context));
        }
        executor.shutdown();
    }

    /**
     * Each getter returns a new wrapper, but all wrappers share this provider's connectors and so
     * see the same connection state.
     */
    public CipurseRemote getCipurse() { return new CipurseRemote(cipurseConnector);}

    public HardwareRemote getHardwareSettings() {
        return new HardwareRemote(systemConnector);
    }

    public Installer getInstaller() {
        return new InstallerRemote(systemConnector);
    }

    public MifareRemote getMifare() {
       return new MifareRemote(mifareConnector);
    }


    public Network getNetwork() {
        return new NetworkRemote(systemConnector);
    }

    public Settings getSettings() {
        return new SettingsRemote(systemConnector);
    }

    /**
     * Returns false for a null listener or an unknown service type, otherwise the result of adding
     * to the list; the list accepts duplicates, so a listener added twice is called twice.
     */
    public boolean listen(@SERVICETYPE int serviceType, final Listener listener) {
        if (listener == null) {
            return false;
        }
        switch (serviceType) {
            case SERVICE_SYSTEM:
                return systemListeners.add(listener);
            case SERVICE_MIFARE:
                return mifareListeners.add(listener);
            case SERVICE_CIPURSE:
                return cipurseListeners.add(listener);
            default:
                return false;
        }
    }

    /**
     * Forwards each connection callback to every listener in the shared list, in the order they
     * were added.
     */
    public static class ListenerManager implements Listener {
        final List<Listener> listeners;

        public ListenerManager(List<Listener> listeners) {
            this.listeners = listeners;
        }


        @Override
        public void onConnect() {
            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onConnect();
                }
            }
        }

        @Override
        public void onDisconnect() {
            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onDisconnect();
                }
            }
        }
    }

}
