/*
 * Initializes the PAL library on demand and exposes its system configuration provider. Failures
 * come back either as ErrorsEnum entries added to the caller's list or as a null provider.
 */
package stone.utils

import android.content.Context
import br.com.calnolio.pay.core.PAL
import br.com.calnolio.pay.core.SystemConfigProvider
import br.com.calnolio.payment.domain.exception.PalException
import stone.application.enums.ErrorsEnum
import stone.logger.StoneLogger

object PalHandler {

    private val logger = StoneLogger.getLogger("PalHandler")

    fun initPal(context: Context, errorsList: MutableList<ErrorsEnum>): Boolean {

        // An already initialized PAL skips initialization and returns true.
        if (!PAL.isInitialized()) {
            val initReturnCode = PAL.initialize(context)
            // Any nonzero code is a failure, and exactly one error is appended to the caller's
            // list.
            if (initReturnCode != 0) {
                // -108: device not compatible with PAL
                if (initReturnCode == -108) {
                    errorsList.add(ErrorsEnum.DEVICE_NOT_COMPATIBLE)
                } else {
                    logger.error("Error initializing PAL: $initReturnCode")
                    errorsList.add(ErrorsEnum.UNKNOWN_ERROR)
                }

                return false
            }
        }
        return true
    }

    fun getSystemConfigProvider(): SystemConfigProvider? {

        // Returns null before initialization rather than calling into PAL.
        if (!PAL.isInitialized())
            return null

        return try {
            PAL.getSystemConfigProvider()
        } catch (e: PalException) {
            logger.error(e.localizedMessage, e)
            null
        }
    }
}
