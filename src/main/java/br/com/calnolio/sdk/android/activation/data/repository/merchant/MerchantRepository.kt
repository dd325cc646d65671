/*
 * Saves a domain Merchant by converting it with toMerchantCommand and passing the result to the
 * data container's MerchantApi.
 */
package br.com.calnolio.sdk.android.activation.data.repository.merchant

import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantApi
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Merchant
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MerchantRepository(private val dataContainerApiProvider: ApiProvider) {

    /**
     * Read from the provider on the first save only, then reused for later calls.
     */
    private val merchantApi: MerchantApi by lazy {
        dataContainerApiProvider.merchantApi
    }

    fun save(merchant: Merchant) {
        logger.trace("save(merchant = {}})", merchant)
        merchantApi.saveMerchant(merchant.toMerchantCommand())
        logger.trace("save")
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("MerchantRepository")
    }
}
