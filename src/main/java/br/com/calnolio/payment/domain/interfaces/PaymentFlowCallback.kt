/*
 * Extends the QR code callback with an online result and four selections: application index, CVV,
 * installment and PIN layout config. PaymentFlowAdapter queues the online result for its waiting
 * flow thread and ignores all four selections.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig
import br.com.calnolio.payment.domain.paymentflow.qrcode.callback.PaymentQRCodeFlowCallback

/**
 * Handed to PaymentFlowListener.onCallbackInstance: the listener answers the flow's requests
 * through it.
 */
interface PaymentFlowCallback : PaymentQRCodeFlowCallback {
    fun setPaymentOnlineResult(paymentOnlineResult: PaymentOnlineResult)

    fun setSelectedAppIndex(index: Int)

    fun setSelectedCvv(cvv: String?)

    fun setSelectedInstallment(installment: Installment)

    fun setSelectedPinLayoutConfig(pinLayoutConfig: PinLayoutConfig?)
}
