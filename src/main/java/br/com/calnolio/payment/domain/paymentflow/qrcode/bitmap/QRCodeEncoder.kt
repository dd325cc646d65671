/*
 * Contract for QR bitmap encoding; get() builds a new QRCodeEncoderImpl on each call.
 */
package br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap

interface QRCodeEncoder {

    fun encodeAsBitmap(input: String): BitmapWrapper

    companion object {
        fun get(): QRCodeEncoderImpl = QRCodeEncoderImpl()
    }
}
