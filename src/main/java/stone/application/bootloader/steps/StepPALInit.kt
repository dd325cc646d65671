/*
 * Boot step that initializes the PAL layer on a new background thread and reports the boolean
 * result back on the Android main thread.
 */
package stone.application.bootloader.steps

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlin.concurrent.thread
import stone.application.enums.ErrorsEnum
import stone.facade.bootloader.SDKBootloader
import stone.utils.PalHandler

class StepPALInit(private val context: Context) : SDKBootloader.Step {

    override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // PAL init runs off the main thread; the result is delivered back on the main looper
        thread {

            // Passed to initPal and written into the failure message when initialization returns
            // false.
            val errors = mutableListOf<ErrorsEnum>()
            val result = PalHandler.initPal(context.applicationContext, errors)

            Handler(Looper.getMainLooper()).post {
                if (result)
                    onSuccess()
                else
                    onError(Exception("Error while starting SDK: $errors"))
            }
        }
    }
}
