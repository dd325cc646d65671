/*
 * Track strings default to empty rather than null; only securityCode is nullable.
 */
package stone.providers.model.auth.payment

data class MagStripeData(
    val securityCode: String? = null,
    val track1: String = "",
    val track2: String = "",
    val track3: String = ""
)
