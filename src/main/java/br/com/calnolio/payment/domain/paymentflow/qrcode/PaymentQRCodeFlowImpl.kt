/*
 * Runs a QR-code payment as a chain of listener callbacks. pay asks the listener for a QR code,
 * onInputQRCode encodes it as a bitmap and asks the listener to present it, onTransactionType
 * builds payment info and requests online processing, and the outcome reaches the listener through
 * onResult. Every listener call goes through runCancellableListener, and stopPayment cancels
 * currentCoroutineScope. The listener must be set before pay. amount and installment are stored by
 * pay and read by the later steps. A PalException raised anywhere in the chain becomes a Result
 * for the listener, while an IllegalStateException is only logged.
 */
package br.com.calnolio.payment.domain.paymentflow.qrcode

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.extensions.getInstallmentType
import br.com.calnolio.payment.domain.extensions.orNull
import br.com.calnolio.payment.domain.extensions.toResult
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap.QRCodeEncoder
import br.com.calnolio.payment.domain.paymentflow.qrcode.listener.currentCoroutineScope
import br.com.calnolio.payment.domain.paymentflow.qrcode.listener.runCancellableListener
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.InputQRCodeResult
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.TransactionData
import kotlinx.coroutines.cancel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class PaymentQRCodeFlowImpl : PaymentQRCodeFlow {

    companion object {
        /**
         * Masked card data shown with the QR code, before any real card details exist.
         */
        const val FAKE_PAN = "****************"
        const val PAN_PAD_CHAR = '*'
        /**
         * padEnd pads to at least this length, so "1234" becomes "1234******", while longer values
         * are left unchanged.
         */
        const val PAN_PAD_LENGTH = 10
        const val FAKE_CARD_HOLDER_NAME = "****************"
    }

    /**
     * Must be set through setPaymentQRCodeFlowListener before any pay call.
     */
    private lateinit var paymentQRCodeFlowListener: InternalFlow.InternalPaymentFlowListener
    private val logger: Logger = LoggerFactory.getLogger(PaymentQRCodeFlowImpl::class.java)
    private var amount = 0
    /**
     * Read only when onPresentQRCode returns no transaction data. It may still be null then.
     */
    private var paymentOnlineResult: PaymentOnlineResult? = null
    private val captureModeEnum = CardInfo.CaptureModeEnum.QR_CODE

    /**
     * The two-argument pay passes this field along. Because the three-argument pay overwrites it,
     * a later two-argument call reuses the last installment given.
     */
    private var installment: Installment = Installment()

    override fun setPaymentQRCodeFlowListener(paymentQRCodeFlowListener: InternalFlow.InternalPaymentFlowListener) {
        this.paymentQRCodeFlowListener = paymentQRCodeFlowListener
    }

    override fun setPaymentOnlineResult(paymentOnlineResult: PaymentOnlineResult) {
        this.paymentOnlineResult = paymentOnlineResult
    }

    @Throws(PalException::class)
    @Synchronized
    override fun pay(amount: Int) {
        // Defaults the transaction type to UNDEFINED and keeps the stored installment.
        pay(amount, TransTypeEnum.UNDEFINED)
    }

    @Throws(PalException::class)
    override fun pay(amount: Int, transTypeEnum: TransTypeEnum?) {
        pay(amount, transTypeEnum, installment)
    }

    @Throws(PalException::class)
    @Synchronized
    override fun pay(amount: Int, transTypeEnum: TransTypeEnum?, installment: Installment) {
        logger.trace(
            "pay(amount = {}, transTypeEnum = {}, installment = {} )",
            amount,
            transTypeEnum,
            installment
        )
        // Checked before any state changes and outside the try, so this exception goes to the
        // caller rather than to the listener.
        if (transTypeEnum == null) {
            throw PalException("transTypeEnum cannot be null!")
        }
        // Stored because onInputQRCode and onTransactionType read these fields rather than taking
        // them as parameters.
        this.amount = amount
        this.installment = installment
        // The whole chain through onResult runs synchronously inside this try, so exceptions from
        // any later step are caught here.
        try {
            onInputQRCode(
                paymentQRCodeFlowListener.runCancellableListener {
                    onRequestQRCode(
                        amount.toLong(),
                        transTypeEnum,
                        installment
                    )
                }
            )
        } catch (e: IllegalStateException) {
            // Treated as a cancelled listener call. Nothing is reported to the listener.
            logger.info("already cancelled ", e)
        } catch (e: PalException) {
            // Failures reach the listener as a Result, the same way a normal outcome does.
            with(e.toResult()) {
                logger.debug("result = {}", this.toString())
                onResult(this)
            }

        }
        logger.trace("pay")
    }

    private fun onInputQRCode(qrCodeInput: InputQRCodeResult) {
        logger.trace("onInputQRCode(qrCodeInput = '{}')", qrCodeInput)
        val qrCodeBitmap = qrCodeEncoder.encodeAsBitmap(qrCodeInput.qrCode)
        // Built with the masked PAN and holder name because no card data exists yet at this step.
        val paymentInfo = PaymentInfo
            .builder()
            .amount(amount.toString())
            .cardEntryMode(captureModeEnum)
            .transactionType(qrCodeInput.transTypeEnum)
            .cardPan(FAKE_PAN)
            .cardHolderName(FAKE_CARD_HOLDER_NAME)
            .installmentsCount(installment.count)
            .installmentsType(installment.getInstallmentType())
            .installmentsIsWithInterest(installment.isWithInterest)
            .build()

        // The input's transaction type is passed as a fallback in case onPresentQRCode returns
        // null.
        onTransactionType(
            paymentQRCodeFlowListener.runCancellableListener {
                onPresentQRCode(qrCodeBitmap, paymentInfo)
            },
            qrCodeInput.transTypeEnum
        )

        logger.trace("onInputQRCode")
    }

    private fun onTransactionType(data: TransactionData?, tte: TransTypeEnum?) {
        logger.trace(
            "onTransactionType(transTypeEnum = '{}', captureModeEnum = '{}')",
            data?.transTypeEnum,
            captureModeEnum
        )
        // With no transaction data, the card details come from setPaymentOnlineResult. If that was
        // never called, the PAN and holder name are null.
        val paymentInfo = if (data == null) {
            PaymentInfo
                .builder()
                .amount(amount.toString())
                .cardEntryMode(captureModeEnum)
                .transactionType(tte)
                .cardPan(paymentOnlineResult?.cardPan?.padEnd(PAN_PAD_LENGTH, PAN_PAD_CHAR))
                .cardHolderName(paymentOnlineResult?.cardHolderName)
                .installmentsCount(installment.count)
                .installmentsType(installment.getInstallmentType())
                .installmentsIsWithInterest(installment.isWithInterest)
                .build()
        } else {
            PaymentInfo
                .builder()
                .amount(amount.toString())
                .cardEntryMode(captureModeEnum)
                .transactionType(data.transTypeEnum)
                .cardPan(data.pan.padEnd(PAN_PAD_LENGTH, PAN_PAD_CHAR))
                .cardHolderName(data.cardHolderName)
                .installmentsCount(installment.count)
                .installmentsType(installment.getInstallmentType())
                .installmentsIsWithInterest(installment.isWithInterest)
                .build()
        }
        // The PaymentOnlineResult returned by onOnlineProcessing is sent straight on as the final
        // result.
        paymentQRCodeFlowListener.runCancellableListener {
            onOnlineProcessing(paymentInfo)
        }.onPaymentOnlineResult()

        logger.trace("onTransactionType")
    }

    private fun PaymentOnlineResult.onPaymentOnlineResult() {
        logger.trace("onPaymentOnlineResult(paymentOnlineResult = '{}')", this)
        // The result is passed through orNull and toResult before it is delivered.
        onResult(this.orNull().toResult())
        logger.trace("onPaymentOnlineResult")
    }

    private fun onResult(result: Result) {
        logger.trace("onResult(result = {})", result.toString())

        paymentQRCodeFlowListener.onResult(result)

        logger.trace("onResult")
    }

    override fun stopPayment() {
        logger.trace("stopPayment()")
        logger.debug("currentCoroutineScope = {}", currentCoroutineScope)
        // Does nothing when no listener call scope is current.
        currentCoroutineScope?.cancel()
        logger.trace("stopPayment")
    }

    /**
     * The encoder is fetched on the first encode and then reused.
     */
    private val qrCodeEncoder: QRCodeEncoder by lazy { QRCodeEncoder.get() }
}
