/*
 * Picks the cardholder verification strategy for a stored transaction from its entry mode. Receipt
 * code can then ask whether a signature or PIN applies without knowing how the card was read.
 */
package stone.utils.card

import kotlin.jvm.JvmStatic
import stone.application.enums.EntryMode
import stone.database.transaction.TransactionObject

class CardVerificationFactory {

    companion object {
        @JvmStatic
        fun getCardVerificationInstance(transactionObject: TransactionObject) : CardHolderVerification{

            // Chip and contactless reads use the EMV cvm result, and stripe reads use the service
            // code. UNKNOWN or any other mode throws a plain Exception.
            return when (transactionObject.entryMode) {
                EntryMode.CHIP_N_PIN,
                EntryMode.CONTACTLESS -> {
                    EmvCardHolderVerification(transactionObject)
                }

                EntryMode.MAGNETIC_STRIPE,
                EntryMode.CONTACTLESS_MAG -> {

                    MagneticCardHolderVerification(transactionObject)
                }

                EntryMode.QRCODE -> {
                    QrCodeVerification()
                }

                else -> throw Exception("Error on build receipt: Entry mode is UNKNOWN!")
            }
        }
    }
}
