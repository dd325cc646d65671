package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiSponsoredMerchantInfo

/**
 * Sub-merchant details exposed to the payment API as ApiSponsoredMerchantInfo; every
 * field may be null and is returned unchanged.
 */
data class SubMerchantInfo(
    override val city: String?,
    override val postalAddress: String?,
    override val streetName: String?,
    override val taxIdentificationNumber: String?,
    override val registeredIdentifier: String?,
    override val merchantCategoryCode: String?
) : ApiSponsoredMerchantInfo
