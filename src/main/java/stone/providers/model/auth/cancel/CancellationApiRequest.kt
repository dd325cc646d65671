/*
 * Adapts three data holders to the cancellation API by implementing the request interface and its
 * device, merchant and transaction interfaces in a single object. Each section getter returns
 * this, and each field getter forwards to the matching holder, so values are read on access rather
 * than copied.
 */
package stone.providers.model.auth.cancel

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationRequest
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import java.util.Date

data class CancellationApiRequest(
    val deviceInfoData: DeviceInfo,
    val merchantInfoData: MerchantInfo,
    val transactionInfoData: TransactionInfo
) : ApiCancellationRequest,
    ApiDeviceInfo,
    ApiMerchantInfo,
    ApiTransactionInfo {

    /**
     * Because this is returned, the three sections are one object, seen through whichever
     * interface the caller asks for.
     */
    override val deviceInfo: ApiDeviceInfo get() = this

    override val merchantInfo: ApiMerchantInfo get() = this

    override val transactionInfo: ApiTransactionInfo get() = this

    override val serialNumber: String get() = deviceInfoData.serialNumber

    override val manufacturer: String get() = deviceInfoData.manufacturer

    override val model: String get() = deviceInfoData.model

    override val id: String get() = merchantInfoData.id

    override val transactionKey: String get() = transactionInfoData.transactionKey

    override val initiatorTransactionKey: String get() = transactionInfoData.initiatorTransactionKey

    override val isCapture: Boolean get() = transactionInfoData.isCapture

    override val amount: String get() = transactionInfoData.amount

    /**
     * The Date is returned by reference, so any change made to it is seen through both this object
     * and transactionInfoData.
     */
    override val transactionDateTime: Date get() = transactionInfoData.transactionDateTime
}
