/*
 * Encodes a string as a QR code with ZXing's QRCodeWriter and turns the resulting bit matrix into
 * a black-and-white ARGB_8888 bitmap, returned inside a BitmapWrapper. Any encoding failure comes
 * out as a PalException.
 */
package br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap

import android.graphics.Bitmap
import android.graphics.Color
import br.com.calnolio.payment.domain.exception.PalException
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class QRCodeEncoderImpl : QRCodeEncoder {

    private val qrCodeWriter = QRCodeWriter()

    private val logger: Logger = LoggerFactory.getLogger(QRCodeEncoderImpl::class.java)

    override fun encodeAsBitmap(input: String): BitmapWrapper {
        logger.trace("encodeAsBitmap(input = '{}')", input)

        val bitMatrix = try {
            qrCodeWriter.encode(
                input,
                BarcodeFormat.QR_CODE,
                WIDTH_HEIGHT_STRIDE,
                WIDTH_HEIGHT_STRIDE
            )
        } catch (e: WriterException) {
            // The WriterException is turned into a PalException that carries the codes -12 and
            // -120 and the original message.
            throw PalException(-12, -120, e.message)
        }

        val width = bitMatrix.width
        val height = bitMatrix.height
        val pixels = IntArray(width * height)

        var offset = OFFSET_X_Y
        for (y in 0 until height) {
            // The pixel array is row-major, so each row starts at y * width. For a width of 432,
            // pixel (x, y) lands at index 432y + x. OFFSET_X_Y is overwritten here before it is
            // ever read.
            offset = y * width

            for (x in 0 until width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // The stride equals the width because the pixel array has no row padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        logger.trace("encodeAsBitmap")

        return BitmapWrapper(bitmap)
    }

    companion object {

        private const val OFFSET_X_Y = 0
        private const val WIDTH_HEIGHT_STRIDE = 432
    }
}
