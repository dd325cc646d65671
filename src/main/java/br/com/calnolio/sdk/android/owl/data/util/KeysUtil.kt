/*
 * Holds the mail API key in process-wide state. setApiKey stores the key, and getApiKey returns it
 * for the Authorization header, throwing if the key was never set or was set empty.
 */
package br.com.calnolio.sdk.android.owl.data.util

import br.com.calnolio.sdk.android.owl.domain.model.ShippingType

object KeysUtil {

    /**
     * An empty value means unset, and setting an empty key leaves it empty, so later reads still
     * throw.
     */
    private var SENDGRID_API_KEY: String = ""

    // Prefixes a non-empty key with the Bearer scheme unless it already has it
    private fun validateKeyBearer(key: String): String = if(key.take("Bearer ".length) != "Bearer " && key.isNotEmpty()) "Bearer $key" else key

    fun getApiKey(shippingType: ShippingType): String =
            when(shippingType) {
                ShippingType.SENDGRID_HTML -> {
                    // This fails before any request is built, so a missing key never reaches the
                    // network.
                    if(SENDGRID_API_KEY.isEmpty())
                        throw IllegalStateException("Attempting SendGrid API call but did not set api authentication key previously: use OwlProvider.setApiKey with a non empty value")
                    SENDGRID_API_KEY
                }
            }

    fun setApiKey(shippingType: ShippingType, key: String) {
            when(shippingType) {
                ShippingType.SENDGRID_HTML -> SENDGRID_API_KEY = validateKeyBearer(key)
            }
    }
}
