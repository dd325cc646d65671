/*
 * Looks up a merchant by its stone code through the MerchantApi taken from the injected
 * ApiProvider and flattens the result into a MerchantInfoRequest. It traces both the input and the
 * mapped result.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantApi
import br.com.calnolio.sdk.android.invoice.data.domain.request.MerchantInfoRequest
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MerchantRepository(private val dataContainerApiProvider: ApiProvider) {

    /**
     * Fetched from the provider on first use only, so building the repository doesn't touch the
     * provider.
     */
    private val merchantApi: MerchantApi by lazy { dataContainerApiProvider.merchantApi }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("MerchantRepository")
    }

    /**
     * Makes the getMerchant call and maps its fields. No exception is caught, so any failure of
     * the API call reaches the caller as is.
     */
    fun getByStoneCode(stoneCode: String): MerchantInfoRequest {
        logger.trace("getByStoneCode(stoneCode = {})", stoneCode)

        // Maps the merchant's taxIdentificationNumber to document. Only the city is kept from its
        // address.
        return merchantApi.getMerchant(stoneCode).let { merchant ->
            MerchantInfoRequest(
                    sak = merchant.sak,
                    stoneCode = merchant.stoneCode,
                    name = merchant.displayName,
                    document = merchant.taxIdentificationNumber,
                    city = merchant.address.city,
                    mcc = merchant.mcc,
                    affiliationId = merchant.affiliationKey)
        }.also { merchantInfoRequest ->
            logger.trace("getByStoneCode = {}", merchantInfoRequest)
        }
    }
}
