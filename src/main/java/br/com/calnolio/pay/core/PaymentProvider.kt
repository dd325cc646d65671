package br.com.calnolio.pay.core

import br.com.calnolio.payment.domain.PaymentFlowAdapter
import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener
import br.com.calnolio.payment.domain.interfaces.device.DeviceDependencyProvider
import br.com.calnolio.payment.domain.paymentflow.qrcode.PaymentQRCodeFlow
import br.com.calnolio.selvetix.emv.SelveTixWrapper

/**
 * Card payments on the device's pinpad: each payment runs the EMV process with a callback that
 * reports to the payment flow listener.
 */
class PaymentProvider(private val device: DeviceDependencyProvider) {

    private val paymentApi: PaymentApi by lazy { device.getPaymentApi() }
    private var listener: PaymentFlowListener? = null
    private var magStripeFallback = false

    fun setPaymentFlowListener(paymentFlowListener: PaymentFlowListener) {
        listener = paymentFlowListener
    }

    /**
     * Loads the EMV tables into the pinpad; the pinpad keeps them until their version changes. A
     * failure reaches the listener as a result.
     */
    @Throws(PalException::class)
    fun loadTables(aids: List<Aid>, capks: List<Capk>) {
        paymentApi.setCallback(callback(0, TransTypeEnum.UNDEFINED))
        paymentApi.addAidList(aids)
        paymentApi.addCapkList(capks)
    }

    fun startPayment(amount: Int, transType: TransTypeEnum) {
        paymentApi.setCallback(callback(amount, transType))
        paymentApi.setCardRemoval(listener!!)
        paymentApi.process()
    }

    private fun callback(amount: Int, transType: TransTypeEnum): SelveTixWrapper {
        val listener = listener ?: throw PalException(-11, -10, "No payment flow listener")
        return SelveTixWrapper(paymentApi, listener, amount, transType, magStripeFallback)
    }

    /**
     * A QR code payment runs the QR code flow with the installment given, its listener answering
     * through a [PaymentFlowAdapter]; a card is asked for its installment by the listener.
     */
    fun startPayment(amount: Int, transType: TransTypeEnum, installment: Installment, captureMode: CardInfo.CaptureModeEnum) {
        if (captureMode != CardInfo.CaptureModeEnum.QR_CODE) return startPayment(amount, transType)
        val adapter = PaymentFlowAdapter()
        adapter.init(listener)
        val flow = PaymentQRCodeFlow.inject()
        flow.setPaymentQRCodeFlowListener(adapter)
        flow.pay(amount, transType, installment)
    }

    fun stopPayment() = paymentApi.stopProcess()

    fun cancelReadCard() = paymentApi.cancelCardRead()

    /**
     * The next payments read only the magnetic stripe (and the chip) until fallback is turned off.
     */
    fun enableMagStripeFallback(enable: Boolean) {
        magStripeFallback = enable
    }

    fun waitForCardRemoval(removeCardListener: RemoveCardListener) = paymentApi.detectCardRemoval(removeCardListener)
}
