/*
 * Declares the callbacks a payment flow raises to its host: requests for amount, PIN, installment
 * choice and CVV, a list of candidate applications to choose from, payment info for online
 * processing, a flow callback instance and a quotation request, plus inherited card-removal,
 * common-flow and QR-code callbacks.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.paymentflow.qrcode.listener.PaymentQRCodeFlowListener

interface PaymentFlowListener :
    InternalFlow.RemoveCardListener,
    InternalFlow.InternalCommonPaymentFlow,
    PaymentQRCodeFlowListener {

    /**
     * on internal flow is ready to accpeted a new Amount
     */
    fun onAmountRequired()

    fun onInsertPassword(
        online: Boolean,
        tries: Int,
        fallback: Boolean,
    )

    fun onOnlineProcessing(paymentInfo: PaymentInfo)

    fun onCallbackInstance(callback: PaymentFlowCallback)

    fun onTransAppSelection(aidArray: List<CandidateAppInfo>)

    fun onInstallmentSelection()

    fun onCvvInsertion()

    fun getQuotation(pan: String, captureMode: CardInfo.CaptureModeEnum)
}
