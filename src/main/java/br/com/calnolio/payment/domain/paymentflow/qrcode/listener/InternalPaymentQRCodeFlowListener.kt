package br.com.calnolio.payment.domain.paymentflow.qrcode.listener

import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap.BitmapWrapper
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.InputQRCodeResult
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.TransactionData

/**
 * Synchronous counterpart of PaymentQRCodeFlowListener: each request hands its result back as a
 * return value instead of returning Unit.
 */
interface InternalPaymentQRCodeFlowListener {

    /**
     * The listener that handle a request for input or choose a qr code value.
     *
     * @return The [InputQRCodeResult] containing the input qr code.
     */
    fun onRequestQRCode(
        amount: Long,
        transTypeEnum: TransTypeEnum,
        installment: Installment
    ): InputQRCodeResult

    /**
     * The listener that handle a request to present a qr code.
     *
     * @param qrCode
     */
    fun onPresentQRCode(
        qrCode: BitmapWrapper,
        paymentInfo: PaymentInfo
    ): TransactionData?
}
