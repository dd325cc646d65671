package stone.providers.model.auth.payment

/**
 * Payment request data which contains card info, transaction details
 * and authentication details
 */
data class PaymentRequestData (
    /**
     * Card number
     */
    var pan: String,
    /**
     * Card expiry date
     */
    var expiryDate: String,
    /**
     * Card sequence number
     */
    var sequenceNumber: String,
    /**
     * Card holder name
     */
    var cardHolderName: String = "",
    /**
     * Card entry mode
     */
    var cardDataEntryMode: EntryModeEnum,
    /**
     * Mag stripe data
     */
    var magStripeData: MagStripeData? = null,
    /**
     * ICC data
     */
    var iccData: IccData? = null,
    /**
     * Authentication data
     */
    var authenticationData: AuthenticationData,
    /**
     * Transaction detail
     */
    var transactionDetail: TransactionDetail
)
