/*
 * Lets a reversion request be given to the cancellation repository by extending
 * InternalCancellation and restating its four properties with the Api-prefixed model types.
 * ReversionApi.revert accepts any implementation and forwards it unchanged.
 */
package br.com.calnolio.sdk.android.auth.revert.domain.model.request

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo

interface ApiReversionRequest : InternalCancellation {

    override val cancellationReason: ApiCancellationReason

    override val deviceInfo: ApiDeviceInfo

    override val merchantInfo: ApiMerchantInfo

    override val transactionInfo: ApiTransactionInfo
}
