package stone.providers.model.auth.cancel

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationRequest
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import java.util.Date

/**
 * This one object serves as all four API interfaces. Each section getter returns this, and the
 * field getters read the wrapped data classes.
 */
data class CancellationApiRequest(
    val deviceInfoData: DeviceInfo,
    val merchantInfoData: MerchantInfo,
    val transactionInfoData: TransactionInfo
) : ApiCancellationRequest,
    ApiDeviceInfo,
    ApiMerchantInfo,
    ApiTransactionInfo {

    /**
     * Returns itself rather than a separate object, so device, merchant and transaction views
     * share one instance.
     */
    override fun getDeviceInfo(): ApiDeviceInfo = this

    override fun getMerchantInfo(): ApiMerchantInfo = this

    override fun getTransactionInfo(): ApiTransactionInfo = this

    override fun getSerialNumber(): String = deviceInfoData.serialNumber

    override fun getManufacturer(): String = deviceInfoData.manufacturer

    override fun getModel(): String = deviceInfoData.model

    override fun getId(): String = merchantInfoData.id

    override fun getTransactionKey(): String = transactionInfoData.transactionKey

    override fun getInitiatorTransactionKey(): String = transactionInfoData.initiatorTransactionKey

    override fun isCapture(): Boolean = transactionInfoData.isCapture

    override fun getAmount(): String = transactionInfoData.amount

    override fun getTransactionDateTime(): Date = transactionInfoData.transactionDateTime
}
