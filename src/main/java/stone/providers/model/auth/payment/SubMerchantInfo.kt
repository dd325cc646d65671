package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiSponsoredMerchantInfo

/**
 * Sub-merchant details exposed to the payment API through ApiSponsoredMerchantInfo getters; every
 * field may be null and is returned unchanged.
 */
data class SubMerchantInfo(
    private val city: String?,
    private val postalAddress: String?,
    private val streetName: String?,
    private val taxIdentificationNumber: String?,
    private val registeredIdentifier: String?,
    private val merchantCategoryCode: String?
) : ApiSponsoredMerchantInfo {

    override fun getCity() = city

    override fun getMerchantCategoryCode() = merchantCategoryCode

    override fun getPostalAddress() = postalAddress

    override fun getRegisteredIdentifier() = registeredIdentifier

    override fun getStreetName() = streetName

    override fun getTaxIdentificationNumber() = taxIdentificationNumber
}
