/*
 * Collects text lines and images into a `PrinterBuffer` and prints them from a background task.
 * `doInBackground` runs the base check and then `print`. `print` gets the PAL printer provider,
 * checks that printing is supported, and blocks on `conditionVariable` until the print callback
 * answers. The outcome is reported through `success` and `errorsList`.
 */
package br.com.calnolio.selvetix.providers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.ConditionVariable
import android.util.Base64
import br.com.calnolio.pay.core.PAL
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.PrintCallback
import stone.application.enums.ErrorsEnum
import stone.application.interfaces.StoneCustomizedText
import stone.logger.StoneLogger
import stone.providers.BaseProvider
import stone.providers.model.printer.CustomizedText
import stone.repository.transaction.TransactionRepository
import stone.utils.CacheHelper
import stone.utils.pal.PalTransactionParser

open class PosPrintProvider : BaseProvider {
    private val logger = StoneLogger.getLogger("PosPrintProvider")
    private val conditionVariable = ConditionVariable()
    /**
     * Accumulates every line and image added before printing. It is either created empty or
     * supplied by the caller.
     */
    private val printerBuffer: PrinterBuffer

    constructor(context: Context) : super(context) {
        printerBuffer = PrinterBuffer()
    }

    constructor(
        context: Context,
        printerBuffer: PrinterBuffer,
        cacheHelper: CacheHelper,
        transactionRepository: TransactionRepository
    ) : super(context, cacheHelper, transactionRepository) {
        this.printerBuffer = printerBuffer
    }

    fun addBase64Image(encodedImage: String) {
        logger.debug("addBase64Image(encodedImage={})", encodedImage)
        // Flag 0 selects the default Base64 decoding. The decoded bytes are turned into a bitmap
        // and passed on like any other image.
        val decode = Base64.decode(encodedImage, 0)
        val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
        addBitmap(bitmap)
        logger.debug("addBase64Image")
    }

    fun addBitmap(bitmap: Bitmap) {
        logger.debug("addBitmap(bitmap= {})", bitmap)
        printerBuffer.addImage(bitmap)
        logger.debug("addBitmap")
    }

    fun addLine(line: String) {
        logger.debug("addLine(line= {})", line)
        printerBuffer.addLine(line)
        logger.debug("addLine")
    }

    /**
     * When the base check returns false, it returns the current `success` without printing.
     * Otherwise it prints and returns null, so the outcome must be read from `success` and
     * `errorsList`.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        logger.trace("doInBackground(params = {})", params)
        if (!(super.doInBackground(*params) as Boolean)) {
            return success
        }

        print()
        logger.trace("doInBackground")
        return null
    }

    /**
     * Is `internal` so that subclasses in this module can print without going through this class's
     * `doInBackground`.
     */
    @Suppress("TooGenericExceptionCaught")
    internal fun print() {
        logger.debug("print()")
        val printerProvider = try {
            PAL.getPrinterProvider()!!
        } catch (e: PalException) {
            logger.error("Error getting printer provider", e)
            errorsList.add(ErrorsEnum.UNEXPECTED_STATUS_COMMAND)
            return
        }

        // An unsupported printer records NO_PRINT_SUPPORT and returns at once, without waiting.
        if (!printerProvider.isSupportedPrinting()) {
            errorsList.add(ErrorsEnum.NO_PRINT_SUPPORT)
            return
        } else {
            printerProvider.print(printerBuffer, object : PrintCallback {
                override fun onSuccess() {
                    success = true
                    conditionVariable.open()
                }

                // Adds the parsed error but does not touch `success`, which keeps whatever value
                // it had before.
                override fun onError(palResultCode: Int) {
                    errorsList.add(
                        PalTransactionParser.parsePalResultCodeToErrorsEnum(
                            -5,
                            palResultCode
                        )
                    )
                    conditionVariable.open()
                }
            })

            // Waits on the background thread until one of the two callbacks opens the variable.
            conditionVariable.block()
        }

        logger.debug("print")
    }

    @Deprecated("")
    fun addLine(stoneCustomizedText: StoneCustomizedText) {
        logger.debug("addLine(stoneCustomizedText={})", stoneCustomizedText)
        // Wraps the customized text so it can go into the same buffer as plain lines.
        printerBuffer.addLine(CustomizedText(stoneCustomizedText))
        logger.debug("addLine")
    }
}
