/*
 * Holds the merchant id that CaptureApiRequest exposes as its id.
 */
package stone.providers.model.auth.capture

data class MerchantInfo(
    val id: String
)
