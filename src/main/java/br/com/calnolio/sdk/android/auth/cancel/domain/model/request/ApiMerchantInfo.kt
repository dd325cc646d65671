package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

/**
 * Get's the Merchant ID
 *
 * @property id Merchant unique key.
 */
interface ApiMerchantInfo {
    /**
     * Non-null, so every implementation must return a merchant key.
     */
    val id: String
}
