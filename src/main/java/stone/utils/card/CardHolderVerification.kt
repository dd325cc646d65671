package stone.utils.card

/**
 * What the receipt needs to know about how the cardholder was verified.
 */
interface CardHolderVerification {
    fun isSignatureNeeded(): Boolean

    fun wasApprovedWithPin(): Boolean
}
