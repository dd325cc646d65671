/*
 * Describes the client app for the payment API, which reads the private appName only as
 * internalName.
 */
package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo

data class ClientAppInfo(
    private val appName: String,
    override val packageName: String,
    override val version: String
) : ApiAppInfo {
    override val internalName: String
        get() = appName
}
