package br.com.calnolio.payment.domain.paymentflow.qrcode

import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.InternalFlow

interface PaymentQRCodeFlow {

    companion object {

        /**
         * Each call builds a fresh PaymentQRCodeFlowImpl, so instances never share listener,
         * amount or installment state.
         */
        fun inject(): PaymentQRCodeFlow {
            return PaymentQRCodeFlowImpl()
        }
    }

    fun setPaymentQRCodeFlowListener(paymentQRCodeFlowListener: InternalFlow.InternalPaymentFlowListener)

    fun setPaymentOnlineResult(paymentOnlineResult: PaymentOnlineResult)

    @Throws(PalException::class)
    fun pay(amount: Int)

    /**
     * A null transTypeEnum is rejected with PalException before any listener callback runs.
     */
    @Throws(PalException::class)
    fun pay(amount: Int, transTypeEnum: TransTypeEnum?)

    /**
     * Process a payment after an [InputQRCodeResult] is provided by the listener through
     * its onRequestQRCode callback.
     */
    @Throws(PalException::class)
    fun pay(amount: Int, transTypeEnum: TransTypeEnum?, installment: Installment)

    /**
     * Cancels the coroutine scope of the listener call in progress, if there is one.
     */
    fun stopPayment()

}
