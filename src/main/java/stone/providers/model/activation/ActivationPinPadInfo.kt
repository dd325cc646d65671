/*
 * Supplies pin pad details for activation. Manufacturer and serial number come from the
 * SelveTixDevice fetched when the object is built, while model is derived from the Android
 * Context.
 */
package stone.providers.model.activation

import android.content.Context
import br.com.calnolio.sdk.android.activation.domain.model.api.request.PinPadInfo
import stone.utils.SelveTixDevice
import stone.utils.Stone
import stone.utils.extensions.getFancyAndroidDeviceNameIfNeeded

internal class ActivationPinPadInfo(private val context: Context) :
    PinPadInfo {

    private val selveTixDevice: SelveTixDevice = Stone.getSelveTixDevice()

    /**
     * The getters read from the stored device on each access instead of copying the strings at
     * construction.
     */
    override val manufacturer: String get() = selveTixDevice.selveTixManufacturer

    /**
     * The model comes from the context, not from selveTixDevice.
     */
    override val model: String get() = context.getFancyAndroidDeviceNameIfNeeded()

    override val serialNumber: String get() = selveTixDevice.selveTixSerialNumber
}
