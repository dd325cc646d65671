package br.com.calnolio.payment.domain.paymentflow.qrcode.listener

import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap.BitmapWrapper

/**
 * Both methods return Unit, so any result has to reach the flow by another route, unlike
 * InternalPaymentQRCodeFlowListener.
 */
interface PaymentQRCodeFlowListener {

    /**
     * The listener that handle a request for input or choose a qr code value.
     *
     * @param amount Total value to charged.
     * @param transTypeEnum Transaction type.
     * @param installment Installment information.
     */
    fun onRequestQRCode(
        amount: Long,
        transTypeEnum: TransTypeEnum,
        installment: Installment
    )

    /**
     * The listener that handle a request to present a qr code.
     *
     * @param qrCode Qr code to presented.
     * @param paymentInfo Information transaction.
     */
    fun onPresentQRCode(
        qrCode: BitmapWrapper,
        paymentInfo: PaymentInfo
    )
}
