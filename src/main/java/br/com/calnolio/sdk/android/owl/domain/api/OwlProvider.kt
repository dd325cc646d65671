/*
 * Public entry point of the library. setApiKey must be called before sendReceipt, or sending
 * throws IllegalStateException from the header lookup.
 */
package br.com.calnolio.sdk.android.owl.domain.api

import br.com.calnolio.sdk.android.owl.data.repository.ReceiptRepository
import br.com.calnolio.sdk.android.owl.data.util.KeysUtil
import br.com.calnolio.sdk.android.owl.domain.model.OwlResult
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptData
import br.com.calnolio.sdk.android.owl.domain.model.ShippingConfig
import br.com.calnolio.sdk.android.owl.domain.model.ShippingType
import kotlinx.coroutines.runBlocking

object OwlProvider {

    /**
     * runBlocking blocks the calling thread until the send finishes or hits the client's connect
     * or read timeout. Each call uses a new repository.
     */
    fun sendReceipt(shippingConfig: ShippingConfig, receiptData: ReceiptData): OwlResult = runBlocking {
        ReceiptRepository().sendReceipt(shippingConfig, receiptData)
    }

    fun setApiKey(shippingType: ShippingType, key: String) = KeysUtil.setApiKey(shippingType, key)
}
