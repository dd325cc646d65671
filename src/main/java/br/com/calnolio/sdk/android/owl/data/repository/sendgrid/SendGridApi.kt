/*
 * Retrofit interface for the mail-send endpoint. Its one suspending POST sends the request
 * serialized as the JSON body. It hands back the raw Response, so HTTP error codes come back as
 * values rather than as exceptions.
 */
package br.com.calnolio.sdk.android.owl.data.repository.sendgrid

import br.com.calnolio.sdk.android.owl.data.model.sendgrid.SendGridHtmlRequest
import br.com.calnolio.sdk.android.owl.data.util.KeysUtil
import br.com.calnolio.sdk.android.owl.domain.model.ShippingType
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SendGridApi {
    /**
     * The path is relative and resolves against BASE_URL. The Authorization default is read from
     * KeysUtil on each call, so it throws IllegalStateException if no key was set.
     */
    @POST(MAIL_SEND)
    suspend fun sendEmail(@Header("Authorization") authorization: String = KeysUtil.getApiKey(ShippingType.SENDGRID_HTML), @Body sendGridHtmlRequest: SendGridHtmlRequest): Response<Unit>

    companion object {
        const val MAIL_SEND = "v3/mail/send"
        const val HTML_TEMPLATE_ID = "YOUR_HTML_TEMPLATE_ID"
        const val HTML_TEMPLATE_ID_COMBINED_REPORT = "YOUR_HTML_TEMPLATE_ID_COMBINED_REPORT"
        const val HTML_TEMPLATE_ID_REPORT = "YOUR_HTML_TEMPLATE_ID_REPORT"
        /** The mail API's address; a run may point it elsewhere. */
        var BASE_URL = "https://api.sendgrid.com/"
    }
}
