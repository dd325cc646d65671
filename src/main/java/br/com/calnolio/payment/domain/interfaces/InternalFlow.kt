/*
 * Groups the flow's internal contracts as nested interfaces: card removal, the common card
 * callbacks, and the QR code flow listener. Of the methods declared here, only onOnlineProcessing
 * returns a value, so its implementer must have the online result before returning;
 * PaymentFlowAdapter blocks on its answer queue until one arrives.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo
import br.com.calnolio.payment.domain.paymentflow.qrcode.listener.InternalPaymentQRCodeFlowListener

/**
 * Callbacks the payment flow drives internally.
 */
interface InternalFlow {

    interface RemoveCardListener {
        fun onCardRemoved()

        fun onRemoveCard()
    }

    interface InternalCommonPaymentFlow {
        fun onCardDetected(isBankingApplication: Boolean)

        fun onCardDetection(isMagStripeFallback: Boolean)

        fun onCardReTap()

        fun onTransAppSelected(transAppSelectedInfo: TransAppSelectedInfo)

        fun onResult(result: Result)
    }

    /**
     * The QR code flow's listener: each step hands its answer back as the return value.
     */
    interface InternalPaymentFlowListener : InternalPaymentQRCodeFlowListener {
        fun onOnlineProcessing(paymentInfo: PaymentInfo): PaymentOnlineResult

        fun onResult(result: Result)
    }
}
