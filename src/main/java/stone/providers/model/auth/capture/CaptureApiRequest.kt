package stone.providers.model.auth.capture

import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiTransactionInfo

/**
 * merchantInfo and transactionInfo stay private, so callers reach their fields only through these
 * API overrides.
 */
data class CaptureApiRequest(
    private val merchantInfo: MerchantInfo,
    private val transactionInfo: TransactionInfo
) : ApiCaptureRequest,
    ApiMerchantInfo,
    ApiTransactionInfo {

    // The request itself serves as both the merchant and the transaction view.
    override fun getMerchantInfo(): ApiMerchantInfo = this

    override fun getTransactionInfo(): ApiTransactionInfo = this

    override val id: String
        get() = merchantInfo.id

    override val transactionKey: String
        get() = transactionInfo.transactionKey

    override val amount: String
        get() = transactionInfo.amount

    /**
     * Null whenever TransactionInfo was built without ICC capture data.
     */
    override val iccRelatedDataCapture: String?
        get() = transactionInfo.iccRelatedDataCapture
}
