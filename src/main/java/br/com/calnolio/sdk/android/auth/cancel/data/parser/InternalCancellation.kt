/*
 * Declares the merchant, device, transaction and reason data a cancellation request must supply.
 * CancelParser.marshal takes an instance and hands it to DocumentTag for serialization.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo

interface InternalCancellation {

    // Request fields
    val merchantInfo: ApiMerchantInfo
    val deviceInfo: ApiDeviceInfo
    val transactionInfo: ApiTransactionInfo
    val cancellationReason: ApiCancellationReason

}
