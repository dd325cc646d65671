package br.com.calnolio.payment.domain

import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.extensions.orNull
import br.com.calnolio.payment.domain.extensions.toResult
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentFlowCallback
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener
import br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap.BitmapWrapper
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.InputQRCodeResult
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.TransactionData
import java.util.concurrent.LinkedBlockingDeque

/**
 * Bridges the app's payment flow listener, which answers each request later through the callback
 * it is handed, to the internal QR code flow, which takes each answer as the request's return
 * value. An online result given instead of the awaited answer ends the flow with that result.
 */
open class PaymentFlowAdapter : InternalFlow.InternalPaymentFlowListener, PaymentFlowCallback {

    private var listener: PaymentFlowListener? = null
    private val answers = LinkedBlockingDeque<Any>()

    /** Hands this adapter to the listener as its callback. */
    fun init(listener: PaymentFlowListener?) {
        this.listener = listener
        listener?.onCallbackInstance(this)
    }

    override fun onRequestQRCode(amount: Long, transTypeEnum: TransTypeEnum, installment: Installment): InputQRCodeResult {
        listener!!.onRequestQRCode(amount, transTypeEnum, installment)
        return when (val answer = answers.takeFirst()) {
            is InputQRCodeResult -> answer
            else -> throw PalException((answer as PaymentOnlineResult).orNull().toResult())
        }
    }

    /** Null when the online result comes first; onOnlineProcessing then returns it. */
    override fun onPresentQRCode(qrCode: BitmapWrapper, paymentInfo: PaymentInfo): TransactionData? {
        listener!!.onPresentQRCode(qrCode, paymentInfo)
        val answer = answers.takeFirst()
        if (answer is TransactionData) return answer
        answers.putFirst(answer)
        return null
    }

    /** Later transaction data of the same order is passed over. */
    override fun onOnlineProcessing(paymentInfo: PaymentInfo): PaymentOnlineResult {
        listener!!.onOnlineProcessing(paymentInfo)
        while (true) {
            val answer = answers.takeFirst()
            if (answer is PaymentOnlineResult) return answer
        }
    }

    override fun onResult(result: Result) {
        listener!!.onResult(result)
    }

    override fun setInputQRCode(inputQRCode: InputQRCodeResult) = answers.putLast(inputQRCode)

    override fun setTransactionData(transactionData: TransactionData) = answers.putLast(transactionData)

    override fun setPaymentOnlineResult(paymentOnlineResult: PaymentOnlineResult) = answers.putLast(paymentOnlineResult)

    /** The QR code flow asks for no application, CVV, installment or PIN layout. */
    override fun setSelectedAppIndex(index: Int) {}

    override fun setSelectedCvv(cvv: String?) {}

    override fun setSelectedInstallment(installment: Installment) {}

    override fun setSelectedPinLayoutConfig(pinLayoutConfig: PinLayoutConfig?) {}
}
