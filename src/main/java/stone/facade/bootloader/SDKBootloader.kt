/*
 * Callback-driven execution contract; Step is the same contract, used for facade list items.
 */
package stone.facade.bootloader

interface SDKBootloader {

    fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit)

    interface Step : SDKBootloader
}
