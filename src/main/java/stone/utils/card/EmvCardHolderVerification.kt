/*
 * Decides the signature and PIN flags for chip and contactless transactions from the EMV
 * cardholder verification result stored on the transaction.
 */
package stone.utils.card

import stone.application.enums.CardholderVerificationMethod
import stone.database.transaction.TransactionObject

class EmvCardHolderVerification(transactionObject: TransactionObject) : CardHolderVerification {


    /**
     * Computed once at construction, so both flags below read this cached value.
     */
    val cvm: CardholderVerificationMethod = checkCvmResults(transactionObject.cvm)

    /**
     * Reads the first two characters as one hex byte and keeps its low six bits, e.g. "42" gives
     * 0x42 and 0x3f = 0x02. A null cvm or a non-hex prefix falls back to NoCvmRequired.
     */
    private fun checkCvmResults(cvm: String?): CardholderVerificationMethod {
        return cvm?.substring(0, 2)?.toIntOrNull(16)?.let {
            CardholderVerificationMethod.getByCode(it and 0x3f)
        } ?: CardholderVerificationMethod.NoCvmRequired
    }

    /**
     * Only methods that include a signature return true.
     */
    override fun isSignatureNeeded(): Boolean {
        return when (cvm) {
            CardholderVerificationMethod.Signature -> true
            CardholderVerificationMethod.PlainPinByIccPlusSignature -> true
            CardholderVerificationMethod.EncryptedPinByIccPlusSignature -> true
            else -> false
        }
    }

    /**
     * Only the three PIN methods listed count here; PIN-plus-signature results return false.
     */
    override fun wasApprovedWithPin(): Boolean {
        return when (cvm) {
            CardholderVerificationMethod.EncryptedPinByIcc -> true
            CardholderVerificationMethod.PlainPinByIcc -> true
            CardholderVerificationMethod.EncryptedPinOnline -> true
            else -> false
        }
    }

}
