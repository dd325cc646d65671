package stone.providers.model.auth.capture

import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiTransactionInfo

/**
 * merchantInfoData and transactionInfoData stay private, so callers reach their fields only through these
 * API overrides.
 */
data class CaptureApiRequest(
    private val merchantInfoData: MerchantInfo,
    private val transactionInfoData: TransactionInfo
) : ApiCaptureRequest,
    ApiMerchantInfo,
    ApiTransactionInfo {

    // The request itself serves as both the merchant and the transaction view.
    override val merchantInfo: ApiMerchantInfo get() = this

    override val transactionInfo: ApiTransactionInfo get() = this

    override val id: String
        get() = merchantInfoData.id

    override val transactionKey: String
        get() = transactionInfoData.transactionKey

    override val amount: String
        get() = transactionInfoData.amount

    /**
     * Null whenever TransactionInfo was built without ICC capture data.
     */
    override val iccRelatedDataCapture: String?
        get() = transactionInfoData.iccRelatedDataCapture
}
