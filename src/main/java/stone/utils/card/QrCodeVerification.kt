package stone.utils.card

/**
 * A QR code payment is confirmed in the payer's wallet: no signature and no PIN.
 */
class QrCodeVerification : CardHolderVerification {
    override fun isSignatureNeeded(): Boolean = false

    override fun wasApprovedWithPin(): Boolean = false
}
