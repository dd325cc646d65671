/*
 * Creates a new Retrofit service from the current SendGridApi.BASE_URL on every send, so a changed
 * BASE_URL applies from the next call, and it leaves the Authorization header to the interface
 * default.
 */
package br.com.calnolio.sdk.android.owl.data.repository.sendgrid

import br.com.calnolio.sdk.android.owl.data.model.sendgrid.SendGridHtmlRequest
import br.com.calnolio.sdk.android.owl.data.util.RetrofitUtil
import retrofit2.Response

class SendGridApiHelper {
    suspend fun sendEmail(sendGridHtmlRequest: SendGridHtmlRequest): Response<Unit>
            = RetrofitUtil.getApiService(SendGridApi.BASE_URL, SendGridApi::class.java).sendEmail(sendGridHtmlRequest = sendGridHtmlRequest)
}
