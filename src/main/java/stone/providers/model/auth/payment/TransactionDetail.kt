package stone.providers.model.auth.payment

import stone.application.enums.CardBrandEnum
import stone.application.enums.TypeOfTransactionEnum

/**
 * Transaction details
 */
data class TransactionDetail (
    /**
     * Identifier
     */
    var id: Int,
    /**
     * Fall back transaction
     */
    var isFallback: Boolean = false,
    /**
     * Transaction type
     */
    var transactionType: TypeOfTransactionEnum,
    /**
     * Transaction amount
     */
    var amount: String,
    /**
     * Initiator identifier
     */
     var initiatorId: String,
    /**
     * Order Id
     */
     var orderId: String,
     /**
      * Instalment payment data
      */
     var instalmentData: InstalmentData? = null,
     /**
      * Card brand
      */
     var brandEnum: CardBrandEnum
)
