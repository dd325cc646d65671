package br.com.calnolio.pay.core

import android.content.Context
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.pal.hal.adapter.DeviceProviderAdapter
import org.slf4j.LoggerFactory

/**
 * The payment layer's entry: initialize once with a context, then take the providers of the
 * device the code runs on.
 */
object PAL {
    private val logger = LoggerFactory.getLogger("PAL")

    /** -108: the device gives the layer nothing to work with. */
    const val DEVICE_NOT_COMPATIBLE = -108

    @Volatile
    private var device: DeviceProviderAdapter? = null
    private var paymentProvider: PaymentProvider? = null

    /**
     * 0 once the device's providers are in hand, at once when they already are.
     */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context): Int {
        if (device == null) {
            device = try {
                DeviceProviderAdapter(context.applicationContext ?: context)
            } catch (e: Exception) {
                logger.error("No device provider", e)
                return DEVICE_NOT_COMPATIBLE
            }
        }
        return 0
    }

    @JvmStatic
    fun isInitialized() = device != null

    @JvmStatic
    @Synchronized
    @Throws(PalException::class)
    fun getPaymentProvider(): PaymentProvider =
        paymentProvider ?: PaymentProvider(device()).also { paymentProvider = it }

    @JvmStatic
    @Throws(PalException::class)
    fun getPrinterProvider(): PrinterProvider? = PrinterProvider(device().getPrinterApi())

    @JvmStatic
    @Throws(PalException::class)
    fun getSystemConfigProvider(): SystemConfigProvider = SystemConfigProvider(device().getSettingsApi())

    @JvmStatic
    @Throws(PalException::class)
    fun getMifareProvider(): MifareProvider = MifareProvider(device().getMifare())

    private fun device() = device ?: throw PalException(-9, -106, "PAL not initialized")
}
