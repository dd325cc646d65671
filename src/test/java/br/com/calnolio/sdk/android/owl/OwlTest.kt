/*
 * Sends receipts by e-mail through OwlProvider, pointed at the mail endpoint of the server that
 * SdkRun exposes, and checks the JSON body the server recorded. Setup aims SendGridApi.BASE_URL at
 * that server and empties the recorded mail, so each test sees only its own send. Each test sets
 * an API key for the shipping type before calling sendReceipt.
 */
package br.com.calnolio.sdk.android.owl

import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.owl.data.repository.sendgrid.SendGridApi
import br.com.calnolio.sdk.android.owl.domain.api.OwlProvider
import br.com.calnolio.sdk.android.owl.domain.model.OwlResult
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptData
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptType
import br.com.calnolio.sdk.android.owl.domain.model.ShippingConfig
import br.com.calnolio.sdk.android.owl.domain.model.ShippingType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The e-mail receipt, sent through the mail API's stand-in. */
@RunWith(RobolectricTestRunner::class)
class OwlTest {

    /**
     * The amount 1234.5 is expected in the mail as 1.234,50: a dot between thousands, a comma
     * before two decimals. The signature value goes out as an attachment.
     */
    private val receipt = ReceiptData("Loja Centro", "RJ", "Rio de Janeiro", "16/12/2026", "10:15", "CRÉDITO", "1234.5",
        "VISA", "************1234", "12345678000190", "CNPJ", "SN-1", "1.0", "MARIA", "A1B2C3", "À VISTA", "1234.5",
        "BRL", null, null, ReceiptType.CLIENT, "stone-id-1", "VISA CREDITO", signature = "iVBORw0KGgo=")

    @Before
    fun pointAtTheStandIn() {
        // The server URL gets a trailing slash before it becomes the base URL.
        SendGridApi.BASE_URL = SdkRun.server.url() + "/"
        SdkRun.server.mail.sent.clear()
    }

    @Test
    fun sendsTheReceiptWithTheKeyItWasGiven() {
        // Given without a Bearer prefix here, while the next test passes one with it.
        OwlProvider.setApiKey(ShippingType.SENDGRID_HTML, "mail-key")

        val result = OwlProvider.sendReceipt(ShippingConfig(ShippingType.SENDGRID_HTML, "loja@example.com", listOf("maria@example.com")), receipt)

        assertEquals(OwlResult.Success, result)
        val mail = SdkRun.server.mail.sent.single()
        val personalization = mail.getAsJsonArray("personalizations")[0].asJsonObject
        assertEquals("maria@example.com", personalization.getAsJsonArray("to")[0].asJsonObject["email"].asString)
        assertEquals("1.234,50", personalization.getAsJsonObject("dynamic_template_data")["transactionValue"].asString)
        assertEquals("signature-receipt", mail.getAsJsonArray("attachments")[0].asJsonObject["content_id"].asString)
    }

    @Test
    fun aRefusedMessageIsAnError() {
        OwlProvider.setApiKey(ShippingType.SENDGRID_HTML, "Bearer mail-key")

        val result = OwlProvider.sendReceipt(ShippingConfig(ShippingType.SENDGRID_HTML, "loja@example.com", emptyList()), receipt)

        // With an empty recipient list the server refuses the mail. Its reason comes back in
        // aditionalInfo, and nothing is recorded as sent.
        assertTrue((result as OwlResult.Error).aditionalInfo!!.contains("Each personalization needs at least one recipient"))
        assertTrue(SdkRun.server.mail.sent.isEmpty())
    }

    @Test(expected = IllegalStateException::class)
    fun noKeyNoMail() {
        // With an empty key, sendReceipt throws IllegalStateException, which the test's expected
        // clause requires.
        OwlProvider.setApiKey(ShippingType.SENDGRID_HTML, "")
        OwlProvider.sendReceipt(ShippingConfig(ShippingType.SENDGRID_HTML, "loja@example.com", listOf("maria@example.com")), receipt)
    }
}
