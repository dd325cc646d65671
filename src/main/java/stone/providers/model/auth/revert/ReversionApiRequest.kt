/*
 * Builds the request for reverting a transaction by adapting three plain data classes and a local
 * reason enum to the SDK's request interfaces. One object implements ApiReversionRequest,
 * ApiTransactionInfo, ApiMerchantInfo and ApiDeviceInfo at once, so the nested transactionInfo,
 * merchantInfo and deviceInfo properties all return that same instance. Every override is a
 * getter, so values are read from the wrapped data on each access.
 */
package stone.providers.model.auth.revert

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import br.com.calnolio.sdk.android.auth.revert.domain.model.request.ApiReversionRequest
import java.util.Date

data class ReversionApiRequest(
    val transactionInfoData: TransactionInfo,
    val merchantInfoData: MerchantInfo,
    val deviceInfoData: DeviceInfo,
    val reason: CancellationReason
) : ApiReversionRequest,
    ApiTransactionInfo,
    ApiMerchantInfo, ApiDeviceInfo {
    override val amount: String get() = transactionInfoData.amount
    /**
     * The when has no else branch and is exhaustive over CancellationReason, so a new enum
     * constant stops this compiling until it is mapped; each constant maps to the API value of the
     * same name.
     */
    override val cancellationReason: ApiCancellationReason get() {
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

    /**
     * Returns this because the object itself supplies serialNumber, manufacturer and model below.
     */
    override val deviceInfo: ApiDeviceInfo get() = this
    override val id: String get() = merchantInfoData.id
    /**
     * The initiator key is the caller's TransactionInfo.key.
     */
    override val initiatorTransactionKey: String get() = transactionInfoData.key
    override val manufacturer: String get() = deviceInfoData.manufacturer
    override val merchantInfo: ApiMerchantInfo get() = this
    override val model: String get() = deviceInfoData.model
    override val serialNumber: String get() = deviceInfoData.serialNumber
    override val transactionDateTime: Date get() = transactionInfoData.transactionDateTime
    override val transactionInfo: ApiTransactionInfo get() = this
    override val transactionKey: String get() = ""
    override val isCapture: Boolean get() = transactionInfoData.isCapture
}
