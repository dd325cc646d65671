/*
 * Sends a receipt through the mail service chosen by the shipping config and turns the HTTP reply
 * into an OwlResult. sendReceipt picks the request builder by shipping type. sendGridHtml then
 * posts the request through the helper and maps a 2xx reply to Success and any other status to
 * Error.
 */
package br.com.calnolio.sdk.android.owl.data.repository

import br.com.calnolio.sdk.android.owl.data.model.sendgrid.SendGridHtmlRequest
import br.com.calnolio.sdk.android.owl.data.repository.sendgrid.SendGridApiHelper
import br.com.calnolio.sdk.android.owl.domain.model.OwlResult
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptData
import br.com.calnolio.sdk.android.owl.domain.model.ShippingConfig
import br.com.calnolio.sdk.android.owl.domain.model.ShippingType

internal class ReceiptRepository(
    private val sendGridApiHelper: SendGridApiHelper = SendGridApiHelper()) {

    private suspend fun sendGridHtml(sendGridHtmlRequest: SendGridHtmlRequest): OwlResult {
        val response = sendGridApiHelper.sendEmail(sendGridHtmlRequest)
        // A failed reply is reported with the fixed message plus the error body text, and a
        // missing body becomes an empty string.
        return if (response.isSuccessful) OwlResult.Success else OwlResult.Error(RECEIPT_SENDING_FAILED, response.errorBody()?.string().orEmpty())
    }

    suspend fun sendReceipt(shippingConfig: ShippingConfig, receiptData: ReceiptData): OwlResult =
        when(shippingConfig.shippingType) {
            ShippingType.SENDGRID_HTML -> sendGridHtml(SendGridHtmlRequest.create(shippingConfig, receiptData))
        }

    companion object {
        private const val RECEIPT_SENDING_FAILED = "receipt sending failed"
    }
}
