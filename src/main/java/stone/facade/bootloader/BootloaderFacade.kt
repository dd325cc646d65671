/*
 * Runs each step in list order, handing every step the same two callbacks.
 */
package stone.facade.bootloader

class BootloaderFacade(private val stepList: List<SDKBootloader.Step>) : SDKBootloader {

    override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        stepList.forEach { step ->
            step.execute(onSuccess, onError)
        }
    }
}
