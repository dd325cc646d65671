/*
 * Brings the SDK up under Robolectric for tests. It writes the environment into the data
 * container's system_config row and registers and binds a PHCService so the SDK can reach it by
 * intent. It then restores the transport URLs to their shipped values, hands them to the
 * AcquirerServer, initializes SdkConfiguration and drains the main looper. The server is created
 * lazily once and shared by every run in the process.
 */
package br.com.calnolio.sdk.android

import acquirer.AcquirerServer
import android.content.ComponentName
import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.config.domain.model.SecurityKeys
import br.com.calnolio.sdk.android.transport.TransportConfigProperties
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.service.PHCService
import java.util.Properties
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the SDK as an app does, on this machine: the data container's environment, the host-priority
 * app's stand-in installed and bound, and every server URL pointed at the acquirer's stand-in.
 */
object SdkRun {
    /** The URLs as shipped, before any run points them here. */
    val shipped = TransportConfigProperties.clone() as Properties
    val server by lazy { AcquirerServer() }

    fun start(environment: String, gateway: AcquirerGateway = AcquirerGateway.STONE): Application {
        val app = RuntimeEnvironment.getApplication()
        val api = Fixtures.apiProvider()
        Fixtures.worker {
            // The update selects the ENVIRONMENT row and sets its value to the given environment.
            api.dataContainerApi.update("system_config/", mapOf("system_config_value" to environment), selectionArgs = arrayOf("ENVIRONMENT"))
        }
        // Clearing Hosts removes the terminal and environment left by an earlier run, which
        // ActivationTest checks after activation.
        PHCService.Hosts.clear()
        val service = ComponentName(PHCHelper.SERVICE_PACKAGE, PHCService::class.java.name)
        // The service and its intent filter are registered so the intent resolves, and the binding
        // hands back onBind's binder when the SDK binds to that intent.
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(PHCHelper.SERVICE_INTENT))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(PHCHelper.SERVICE_INTENT).setComponent(service), service, PHCService().onBind(null))
        // Restoring the shipped values first means serve always starts from the original URLs,
        // never from ones a previous run rewrote.
        TransportConfigProperties.putAll(shipped)
        server.serve(TransportConfigProperties)
        // A fixed key and salt, which ActivationTest registers on the server so that signed
        // requests are accepted.
        SdkConfiguration.init(app, SecurityKeys("hmac-key", "hmac-salt"), gateway)
        // Idling the main looper runs any work init posted, so the SDK is ready when start
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
        return app
    }
}
