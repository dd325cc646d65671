package br.com.calnolio.payment.domain.paymentflow.qrcode.callback

import br.com.calnolio.payment.domain.paymentflow.qrcode.model.InputQRCodeResult
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.TransactionData

/**
 * Receives the same result types that InternalPaymentQRCodeFlowListener returns directly: an
 * InputQRCodeResult and a TransactionData.
 */
interface PaymentQRCodeFlowCallback {

    /**
     * The caller of this method should returned the result containing qrCode data
     *
     * @param inputQRCode the inputted qr code
     */
    fun setInputQRCode(inputQRCode: InputQRCodeResult)

    /**
     * The caller of this method should returned the result containing transaction data
     *
     * @param transactionData the payment transaction data
     */
    fun setTransactionData(transactionData: TransactionData)
}
