/*
 * Tests PaymentQRCodeFlow through a listener that plays the caller. Its onRequestQRCode returns
 * content built from the amount and type, onPresentQRCode records the bitmap and the payment info
 * and returns the configured TransactionData, and onOnlineProcessing records the info and returns
 * the configured online result. The tests decode the shown bitmap with ZXing, check how the PAN is
 * masked in what is shown and what is processed, and check how online outcomes become result
 * codes. When the listener returns no TransactionData, the card comes from an online result set on
 * the flow before pay.
 */
package br.com.calnolio.payment.domain.paymentflow.qrcode

import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap.BitmapWrapper
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.InputQRCodeResult
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.TransactionData
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentQRCodeFlowTest {

    /** Plays the caller: hands a QR code, keeps what the flow shows, answers online processing. */
    private class Listener(
        private val transactionData: TransactionData?,
        private val onlineResult: PaymentOnlineResult
    ) : InternalFlow.InternalPaymentFlowListener {
        /**
         * These stay null until the flow calls the matching callback, which the tests use to see
         * how far a payment got.
         */
        var presented: BitmapWrapper? = null
        var presentedInfo: PaymentInfo? = null
        var processedInfo: PaymentInfo? = null
        val results = mutableListOf<Result>()

        /**
         * The content comes from the amount and type, so 1500 with PIX gives pix-1500-PIX, which
         * the first test decodes back.
         */
        override fun onRequestQRCode(amount: Long, transTypeEnum: TransTypeEnum, installment: Installment) =
            InputQRCodeResult("pix-$amount-${transTypeEnum.name}", transTypeEnum)

        override fun onPresentQRCode(qrCode: BitmapWrapper, paymentInfo: PaymentInfo): TransactionData? {
            presented = qrCode
            presentedInfo = paymentInfo
            return transactionData
        }

        override fun onOnlineProcessing(paymentInfo: PaymentInfo): PaymentOnlineResult {
            processedInfo = paymentInfo
            return onlineResult
        }

        override fun onResult(result: Result) {
            results += result
        }
    }

    /**
     * A new flow comes from inject on every call, and the installment defaults to Installment().
     */
    private fun pay(listener: Listener, amount: Int, type: TransTypeEnum?, installment: Installment = Installment()) =
        PaymentQRCodeFlow.inject().apply { setPaymentQRCodeFlowListener(listener) }.pay(amount, type, installment)

    /**
     * An approval with no result code, which is enough to produce result code 0.
     */
    private fun approved() = PaymentOnlineResult.builder()
        .onlineResult(PaymentOnlineResult.OnlineResultEnum.APPROVED).build()

    @Test
    fun payShowsTheRequestedQrCodeAsABitmapAndReportsTheOnlineResult() {
        val listener = Listener(TransactionData(TransTypeEnum.PIX, "1234", "ANA SOUZA"), approved())

        pay(listener, 1500, TransTypeEnum.PIX, Installment(3, true))

        val bitmap = listener.presented!!.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels copies the bitmap into ARGB ints, the form RGBLuminanceSource takes;
        // HybridBinarizer and QRCodeReader then recover the text.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val decoded = QRCodeReader().decode(
            BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        )
        assertEquals("pix-1500-PIX", decoded.text)
        // The test fixes the rendered bitmap at 432 pixels wide.
        assertEquals(432, bitmap.width)

        val shown = listener.presentedInfo!!
        assertEquals("1500", shown.amount)
        // The info shown with the QR code holds the amount as a string and a PAN of 16 asterisks,
        // with no card digits.
        assertEquals("****************", shown.cardPan)
        // Installment(3, true) shows as type ISSR with a count of 3.
        assertEquals("ISSR", shown.installmentsType)
        assertEquals(3, shown.installmentsCount)

        val processed = listener.processedInfo!!
        // The processed PAN comes out ten characters long, with asterisks after the given digits:
        // 1234 gets six, and 98765 in the next test gets five.
        assertEquals("1234******", processed.cardPan)
        assertEquals("ANA SOUZA", processed.cardHolderName)
        // Exactly one Result is reported, with code 0 for the approval.
        assertEquals(listOf(0), listener.results.map { it.resultCode })
    }

    @Test
    fun withoutTransactionDataTheCardComesFromTheEarlierOnlineResult() {
        val listener = Listener(null, approved())
        val flow = PaymentQRCodeFlow.inject()
        flow.setPaymentQRCodeFlowListener(listener)
        // With onPresentQRCode returning null, this earlier online result supplies the PAN and
        // holder that onOnlineProcessing receives.
        flow.setPaymentOnlineResult(PaymentOnlineResult.builder().cardPan("98765").cardHolderName("LUIS").build())

        // Called without an installment, the processed info reports installmentsType NONE.
        flow.pay(700, TransTypeEnum.INSTANT_PAYMENT)

        assertEquals("98765*****", listener.processedInfo!!.cardPan)
        assertEquals(TransTypeEnum.INSTANT_PAYMENT, listener.processedInfo!!.transactionType)
        assertEquals("NONE", listener.processedInfo!!.installmentsType)
    }

    @Test
    fun onlineOutcomesMapToResultCodes() {
        val failed = Listener(null, PaymentOnlineResult.builder()
            .onlineResult(PaymentOnlineResult.OnlineResultEnum.FAILED).resultCode("1023").build())
        pay(failed, 100, TransTypeEnum.PIX)
        // FAILED maps to -8 and carries the host's result code 1023 as the message; DENIED below
        // maps to -6.
        assertEquals(-8, failed.results.single().resultCode)
        assertEquals("1023", failed.results.single().message)

        val denied = Listener(null, PaymentOnlineResult.builder()
            .onlineResult(PaymentOnlineResult.OnlineResultEnum.DENIED).build())
        pay(denied, 100, TransTypeEnum.PIX)
        assertEquals(-6, denied.results.single().resultCode)
    }

    @Test
    fun aMissingOnlineResultIsReportedAsAnOnlineProcessingError() {
        // A PaymentOnlineResult with no outcome set ends as -2 with category -209.
        val listener = Listener(null, PaymentOnlineResult())

        pay(listener, 100, TransTypeEnum.PIX)

        val result = listener.results.single()
        assertEquals(-2, result.resultCode)
        assertEquals(-209, result.categoryCode)
    }

    @Test(expected = PalException::class)
    fun aNullTransactionTypeIsRefusedBeforeTheListenerIsAsked() {
        val listener = Listener(null, approved())
        try {
            pay(listener, 100, null)
        } finally {
            // The finally block runs although pay throws, and shows that no QR code was presented
            // for a null type.
            assertEquals(null, listener.presented)
        }
    }
}
