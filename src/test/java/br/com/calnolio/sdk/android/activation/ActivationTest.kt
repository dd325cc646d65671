/*
 * Runs terminal activation against the AcquirerServer started by SdkRun in SANDBOX, with the
 * client key registered under the salt SdkRun signs with and one merchant known by its code. run
 * turns the API's two callbacks into one CompletableFuture that holds either the Result or the
 * Throwable, and each test casts it to the outcome it expects. The main test checks the merchant
 * mapping, what PHCService.Hosts stores and the server's confirmation, then runs an update. Other
 * tests cover an unknown merchant, a wrong salt and the contact XML reader.
 */
package br.com.calnolio.sdk.android.activation

import acquirer.Activation as KnownMerchants
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.contact.CntctTag
import br.com.calnolio.sdk.android.activation.domain.model.api.ActivationApi
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.activation.domain.model.api.request.PinPadInfo
import br.com.calnolio.sdk.android.activation.domain.model.api.response.CardBrand
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Result
import br.com.calnolio.sdk.android.activation.domain.model.api.response.TaxIdentificationType
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.selvetix.phc.service.PHCService
import android.util.Xml
import java.io.StringReader
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Terminal activation: date-time, the signed activation request and its confirmation, on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {

    /**
     * The merchant code 123456789 and the pinpad serial SN-1 form the confirmation key
     * 123456789/SN-1 checked later.
     */
    private val terminal = object : Activation {
        override val stoneCode = "123456789"
        override val pinPadInfo = object : PinPadInfo {
            override val manufacturer = "ACME"
            override val serialNumber = "SN-1"
            override val model = "P2"
        }
    }

    @Before
    fun registerTheMerchant() {
        SdkRun.start("SANDBOX")
        // The client key maps to the salt SdkRun signs with; the wrong-salt test overwrites this
        // entry.
        SdkRun.server.activation.clients["hmac-key"] = "hmac-salt"
        SdkRun.server.activation.merchants["123456789"] = KnownMerchants.Merchant().apply {
            sak = "SAK-1"; affiliationKey = "AK-1"; name = "Loja Centro"; taxId = "12.345.678/0001-90"; mcc = "5812"
            // Each brand is an array of id, name and a third number, which comes back as the
            // single CardBrand asserted below.
            email = "loja@example.com"; city = "Rio de Janeiro"; brands = listOf(arrayOf("1", "VISA", "1"))
        }
    }

    private fun run(call: (onComplete: (Result) -> Unit, onError: (Throwable) -> Unit) -> Unit): Any {
        val result = CompletableFuture<Any>()
        // Both callbacks complete the same future, so the first outcome wins; get waits 20 seconds
        // and then throws TimeoutException.
        call({ result.complete(it) }, { result.complete(it) })
        return result.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun activatesAKnownMerchantThenConfirms() {
        val result = run { done, failed -> ActivationApi.get().activate(terminal, done, failed) } as Result.Success

        assertEquals("SAK-1", result.merchant.merchantId)
        assertEquals("123456789", result.merchant.terminalId)
        // A tax id in this slashed, dashed form comes back as type CNPJ.
        assertEquals(TaxIdentificationType.CNPJ, result.merchant.taxIdentification.type)
        assertEquals(listOf(CardBrand(1, "VISA", 1)), result.merchant.availableBrands)
        // Activation stores the model, the serial and the merchant code in PHCService.Hosts.
        assertEquals(TerminalIdentifier("P2", "SN-1", "123456789"), PHCService.Hosts.terminal)
        assertEquals(EnvironmentEnum.SANDBOX, PHCService.Hosts.environment)
        // The confirmation can reach the server after the success callback, so the test polls for
        // up to 10 seconds instead of checking once.
        val deadline = System.currentTimeMillis() + 10_000
        while ("123456789/SN-1" !in SdkRun.server.activation.confirmed && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue("123456789/SN-1" in SdkRun.server.activation.confirmed)

        assertTrue(run { done, failed -> ActivationApi.get().update(terminal, done, failed) } is Result.Success)
    }

    @Test
    fun aContactWithAnotherChildIsReadPastIt() {
        val xml = Xml.newPullParser().apply {
            setInput(StringReader("<Cntct><Phne>5521</Phne><Email>loja@example.com</Email></Cntct>"))
            // next() moves the parser onto the Cntct start tag, so deserialize begins there.
            next()
        }
        // Parsing runs on another thread with a 10-second limit, so a reader that never gets past
        // the Phne child fails by timeout instead of hanging the test.
        val contact = CompletableFuture.supplyAsync { CntctTag().deserialize(xml) }.get(10, TimeUnit.SECONDS)
        assertEquals("loja@example.com", contact.email)
    }

    @Test
    fun anUnknownMerchantIsRejected() {
        // With no merchants registered, the server answers UNKNOWN_MERCHANT, and additionalInfo
        // names the merchant code.
        SdkRun.server.activation.merchants.clear()
        val result = run { done, failed -> ActivationApi.get().activate(terminal, done, failed) } as Result.Error

        assertEquals("UNKNOWN_MERCHANT", result.reason)
        assertEquals("Stone code 123456789 is not registered", result.additionalInfo)
    }

    @Test
    fun aRequestSignedWithAnotherSaltIsRefused() {
        // With a mismatched salt the server refuses the request, and the failure reaches the error
        // callback as a ReadException, not as a Result.
        SdkRun.server.activation.clients["hmac-key"] = "other-salt"
        assertTrue(run { done, failed -> ActivationApi.get().update(terminal, done, failed) } is ReadException)
    }
}
