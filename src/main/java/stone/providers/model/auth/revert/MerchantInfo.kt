/*
 * Merchant identifier that ReversionApiRequest returns as the ApiMerchantInfo id.
 */
package stone.providers.model.auth.revert

data class MerchantInfo(
    val id: String
)
