/*
 * Holds track2 and EMV related data, both nullable, so either may be absent.
 */
package stone.providers.model.auth.payment

data class IccData(
    val track2: String?,
    val emvRelatedData: String?
)
