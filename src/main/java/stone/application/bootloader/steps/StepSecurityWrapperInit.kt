/*
 * Boot step that initializes SecurityWrapper with the application context synchronously on the
 * calling thread and turns any thrown Exception into onError.
 */
package stone.application.bootloader.steps

import android.content.Context
import stone.encryption.SecurityWrapper
import stone.facade.bootloader.SDKBootloader

class StepSecurityWrapperInit(private val context: Context) : SDKBootloader.Step {

    override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        try {
            SecurityWrapper.init(context.applicationContext)
            onSuccess()
        } catch (exception: Exception) {
            onError(exception)
        }
    }

}
