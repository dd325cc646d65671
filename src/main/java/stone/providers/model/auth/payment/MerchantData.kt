/*
 * Exposes a merchant's short name and id through the ApiMerchantInfo interface it overrides.
 */
package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo

data class MerchantData(override val shortName: String, override val id: String): ApiMerchantInfo
