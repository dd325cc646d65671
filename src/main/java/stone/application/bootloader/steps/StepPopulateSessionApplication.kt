/*
 * Boot step that loads all merchants from the data container into the global session application,
 * creating that session if it is absent. The read runs on the IO dispatcher while execute blocks
 * the calling thread until it ends. Any exception becomes a DATA_CONTAINER_INTEGRATION_ERROR, and
 * the outcome is posted to the main looper.
 */
package stone.application.bootloader.steps

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import stone.application.SessionApplication
import stone.application.enums.ErrorsEnum
import stone.facade.bootloader.SDKBootloader
import stone.logger.StoneLogger
import stone.repository.source.DataContainerMerchantDataSource
import stone.utils.GlobalInformations

class StepPopulateSessionApplication(
    internal val merchantDataSource: DataContainerMerchantDataSource
) : SDKBootloader.Step {

    companion object {
        internal val logger = StoneLogger.getLogger("StepPopulateSessionApplication")
    }

    override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        logger.trace("execute()")
        val errors = mutableListOf<ErrorsEnum>()

        // An existing session is reused, so the merchants are appended to whatever userModelList
        // already holds.
        if (GlobalInformations.sessionApplication == null) {
            GlobalInformations.sessionApplication = SessionApplication()
        }

        try {
            runBlocking {
                withContext(Dispatchers.IO) {
                    val merchants = merchantDataSource.getAll()
                    logger.debug("merchants = {}", merchants)

                    GlobalInformations.sessionApplication.userModelList.addAll(merchants)
                }
            }
        } catch (exception: Exception) {
            logger.error("execute", exception)
            errors.add(ErrorsEnum.DATA_CONTAINER_INTEGRATION_ERROR)
        }

        // Posted rather than called directly, so both callbacks run on the main thread after
        // execute has returned.
        Handler(Looper.getMainLooper()).post {
            if (errors.isEmpty()) {
                onSuccess()
            } else {
                onError(Exception(errors.toString()))
            }
        }

        logger.trace("execute")
    }
}
