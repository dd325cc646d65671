package br.com.calnolio.selvetix.hal.landi

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import br.com.calnolio.selvetix.hal.landi.helper.DeviceHelperProvider
import br.com.mibeza.posservice.ContactlessField
import com.brirara.apiservice.DeviceService
import com.brirara.apiservice.aidl.device.DeviceInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A Landi-style terminal under Robolectric: its manufacturer, its device service stand-in, bound the
 * way the device binds it (or nothing answering, for a device without it), the provider the SDK
 * picks for it and the components' properties.
 */
class LandiTerminal(installed: Boolean = true) {
    val field = ContactlessField(null)
    val service = DeviceService(DeviceInfo().apply {
        serialNumber = "A8SN0042"
        modelNumber = "A8"
        firmwareVersion = "FW-2.1.7"
    }, field)
    val properties: Map<String, Any> = mapOf("KEY_CONTEXT" to RuntimeEnvironment.getApplication())
    val provider: DeviceProvider

    init {
        ShadowBuild.setManufacturer("LANDI")
        provider = AutoProvider.provider
        // The components' binding is process-wide; a new terminal starts unbound.
        DeviceHelperProvider.unbind()
        if (installed) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                Intent(DeviceService.BIND_ACTION).setPackage(DeviceService.PACKAGE),
                ComponentName(DeviceService.PACKAGE, DeviceService::class.java.name), service)
        }
    }

    /** Runs a job off the main thread, as the SDK does, while the main looper delivers the binding. */
    fun <T> run(job: () -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        try {
            val result = executor.submit(Callable(job))
            val deadline = System.currentTimeMillis() + 10_000
            while (!result.isDone && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            return try {
                result.get(0, TimeUnit.MILLISECONDS)
            } catch (e: java.util.concurrent.ExecutionException) {
                throw e.cause!!
            }
        } finally {
            executor.shutdownNow()
        }
    }
}
