package stone.providers.model.auth.revert

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import br.com.calnolio.sdk.android.auth.revert.domain.model.request.ApiReversionRequest
import java.util.Date

/**
 * A single object serves as the request and all three nested info interfaces, so each nested
 * getter returns this.
 */
data class ReversionApiRequest(
    @get:JvmName("getTransactionInfoData")
    val transactionInfo: TransactionInfo,
    @get:JvmName("getMerchantInfoData")
    val merchantInfo: MerchantInfo,
    @get:JvmName("getDeviceInfoData")
    val deviceInfo: DeviceInfo,
    val reason: CancellationReason
) : ApiReversionRequest,
    ApiTransactionInfo,
    ApiMerchantInfo, ApiDeviceInfo {
    /**
     * The amount is forwarded as the same string, with no parsing or formatting.
     */
    override fun getAmount(): String = transactionInfo.amount
    override fun getCancellationReason(): ApiCancellationReason {
        // There is no else branch, so every CancellationReason must map to exactly one
        // ApiCancellationReason.
        return when (reason) {
            CancellationReason.CARD_REMOVED_BEFORE_COMPLETION -> ApiCancellationReason.CARD_REMOVED_BEFORE_COMPLETION
            CancellationReason.CUSTOMER_CANCELLATION -> ApiCancellationReason.CUSTOMER_CANCELLATION
            CancellationReason.ICC_DECLINED -> ApiCancellationReason.ICC_DECLINED
            CancellationReason.INVALID_RESPONSE -> ApiCancellationReason.INVALID_RESPONSE
            CancellationReason.NOT_FOUND -> ApiCancellationReason.NOT_FOUND
            CancellationReason.SUSPECTED_MALFUNCTION -> ApiCancellationReason.SUSPECTED_MALFUNCTION
            CancellationReason.TRANSACTION_TIMEOUT -> ApiCancellationReason.TRANSACTION_TIMEOUT
            CancellationReason.UNABLE_TO_DELIVER_POS -> ApiCancellationReason.UNABLE_TO_DELIVER_POS
            CancellationReason.UNKNOWN_ERROR -> ApiCancellationReason.UNKNOWN_ERROR
        }
    }

    override fun getDeviceInfo(): ApiDeviceInfo = this
    override fun getId(): String = merchantInfo.id
    override fun getInitiatorTransactionKey(): String = transactionInfo.key
    override fun getManufacturer(): String = deviceInfo.manufacturer
    override fun getMerchantInfo(): ApiMerchantInfo = this
    override fun getModel(): String = deviceInfo.model
    override fun getSerialNumber(): String = deviceInfo.serialNumber
    override fun getTransactionDateTime(): Date = transactionInfo.transactionDateTime
    override fun getTransactionInfo(): ApiTransactionInfo = this
    override fun getTransactionKey(): String = ""
    override fun isCapture(): Boolean = transactionInfo.isCapture
}
