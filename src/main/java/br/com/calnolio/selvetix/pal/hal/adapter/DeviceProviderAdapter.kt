/*
 * Builds the domain device APIs from the HAL provider obtained through AutoProvider. Most getters
 * pass the provider a map holding the Android context and a JSON results file under the app's
 * external documents folder. They then wrap the returned HAL object in a matching adapter, though
 * getMifare returns its HAL object as it is. The payment API is the most involved: every call
 * requests a fresh pinpad, layers logging and thread-safety wrappers over it, and ties it to one
 * shared callbacks wrapper.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import android.content.Context
import android.os.Environment
import android.os.RemoteException

import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi
import br.com.calnolio.payment.domain.wrapper.DeviceDependencyWrapper
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.api.settings.KeyboardType
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.pal.hal.R
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.PinpadLogger
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.PinpadThreadSafe
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper

class DeviceProviderAdapter(context: Context) : DeviceDependencyWrapper(context) {
    /**
     * getExternalFilesDir returns null when shared storage is unavailable. The empty fallback
     * still lets every mock path be built, only without the folder prefix.
     */
    private val mockFilesPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path ?: ""

    /**
     * The provider is read once, at construction, and reused by every getter.
     */
    private val deviceProvider = AutoProvider.provider

    /**
     * Built once per adapter. The same instance goes into the pinpad's logging callbacks and into
     * each PinpadAdapter, so both refer to one object even across repeated getPaymentApi calls.
     */
    private val callbacksWrapper by lazy { PinpadCallbacksWrapper() }

    /**
     * properties is rebuilt on every getPaymentApi call, so it carries the current pinpad address;
     * runtimeProperties is lazy, built once on first use and reused.
     */
    private val properties: Map<String, Any> get() = run {
        // listOfNotNull drops the BT_ADDRESS pair when no address is set, so the key is absent
        // rather than mapped to null.
        mapOf(
            "KEY_CONTEXT" to context,
            "KEY_SUNMI_KEYMAP" to "160301\n" +
                    "161302\n" +
                    "080331\n" +
                    "081332\n"
        ) + listOfNotNull(bluetoothPinpadAddress?.let { "BT_ADDRESS" to it })
    }

    /**
     * Because this map is lazy, the same instance is handed to the provider on every getPaymentApi
     * call. target_result_key names the results_file_key entry, which points at the pinpad mock
     * JSON.
     */
    private val runtimeProperties: MutableMap<String, Any> by lazy {
        mutableMapOf(
            "KEY_INGENICO_ACTIVITY_PIN" to context.getString(R.string.regular_skin_name),
            "PIN_KBD_LAYOUT_ID" to R.layout.regularkeyboard,
            "target_result_key" to "results_file_key",
            "results_file_key" to "$mockFilesPath/pinpad-mock.json",
            "LAYOUT_INFO" to "{\"layout\":${R.layout.regularkeyboard},\"numX\":16,\"numY\":644,\"numW\":172," +
                "\"numH\":170,\"lineW\":0,\"cancelX\":532,\"cancelY\":644,\"cancelW\":172,\"cancelH\":170,\"rows\":4," +
                "\"clos\":4,\"keymap0\":49,\"keymap1\":50," +
                "\"keymap2\":51,\"keymap3\":27,\"keymap4\":52,\"keymap5\":53,\"keymap6\":54,\"keymap7\":12," +
                "\"keymap8\":55,\"keymap9\":56,\"keymap10\":57,\"keymap11\":13,\"keymap12\":0,\"keymap13\":48," +
                "\"keymap14\":0,\"keymap15\":13}"
        )
    }

    /**
     * Returns a new Settings from the provider on each call, so getPaymentApi and getSettingsApi
     * each get their own instance.
     */
    private fun halSettings(): Settings {
        return deviceProvider.getSettings(
            mapOf(
                "KEY_CONTEXT" to context,
                "results_file_key" to "$mockFilesPath/settings-mock.json"
            )
        )
    }

    override fun getInstallerApi(): InstallerApi {
        val installer = deviceProvider.getInstaller(
            mapOf(
                "KEY_CONTEXT" to context,
                "results_file_key" to "$mockFilesPath/installer-mock.json"
            )
        )
        return InstallerAdapter(installer)
    }

    /**
     * Unlike the other getters, this returns the HAL Mifare object without an adapter.
     */
    override fun getMifare(): Mifare {
        return deviceProvider.getMifare(
            mapOf(
                "KEY_CONTEXT" to context,
                "results_file_key" to "$mockFilesPath/mifare-mock.json"
            )
        )
    }

    override fun getNetworkApi(): NetworkApi {
        val network = deviceProvider.getNetwork(
            mapOf(
                "KEY_CONTEXT" to context,
                "results_file_key" to "$mockFilesPath/network-mock.json"
            )
        )
        return NetworkAdapter(network)
    }

    /**
     * The annotation declares RemoteException for Java callers; Kotlin itself does not force
     * callers to handle it.
     */
    @Throws(RemoteException::class)
    override fun getPaymentApi(): PaymentApi {
        // The HAL pinpad is wrapped first by PinpadLogger and then by PinpadThreadSafe. The
        // thread-safe layer is therefore outermost, and the logger sits directly on the device
        // object.
        val safe = deviceProvider.getPinpad(
            properties,
            runtimeProperties,
            PinpadLogger.PinpadCallbacksLogger(callbacksWrapper)
        ).let(::PinpadLogger).let(::PinpadThreadSafe)
        // The last argument is true only when the device info reports a PINPAD keyboard type.
        // Settings are fetched afresh just for this check.
        return PinpadAdapter(context, safe, callbacksWrapper, terminalSettings, halSettings().retrieveDeviceInfo().keyboardType == KeyboardType.PINPAD)
    }

    override fun getPrinterApi(): PrinterApi {
        val printer = deviceProvider.getPrinter(
            mapOf(
                "KEY_CONTEXT" to context,
                "results_file_key" to "$mockFilesPath/printer-mock.json"
            )
        )
        return PrinterAdapter(printer)
    }

    override fun getSettingsApi(): SettingsApi {
        return SettingsAdapter(halSettings())
    }

    companion object {
        /**
         * The Bluetooth address of the external pinpad that a device of no known vendor pays with
         * (set by the app once the pinpad is paired); the pinpad opens it on first use.
         */
        @JvmStatic
        var bluetoothPinpadAddress: String? = null
    }
}
