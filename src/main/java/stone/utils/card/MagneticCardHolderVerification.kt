/*
 * Derives the signature and PIN flags for stripe reads from the track service code and from
 * whether a CVV was captured.
 */
package stone.utils.card

import stone.database.transaction.TransactionObject

class MagneticCardHolderVerification(transactionObject: TransactionObject) :
    CardHolderVerification {
    /**
     * A missing service code becomes "UNKNOWN", whose third character 'K' matches no PIN digit, so
     * needPassword returns false.
     */
    private val serviceCode: String = transactionObject.serviceCode ?: "UNKNOWN"
    private val cvv: String = transactionObject.cvv ?: ""
    /**
     * A signature is needed only when no PIN is required and no CVV was entered.
     */
    override fun isSignatureNeeded(): Boolean {
        return !wasApprovedWithPin() && cvv.isEmpty()
    }

    override fun wasApprovedWithPin(): Boolean {
        return needPassword()
    }

    /**
     * A third service code digit of 0, 3, 5, 6 or 7 means PIN.
     */
    fun needPassword(): Boolean {
        return (serviceCode.get(2) == '0') ||
                (serviceCode.get(2) == '3') ||
                (serviceCode.get(2) == '5') ||
                (serviceCode.get(2) == '6') ||
                (serviceCode.get(2) == '7')
    }
}
