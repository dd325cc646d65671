/*
 * Builds a Bootloader in two stages: registerBootSteps keeps the steps and wraps them in a
 * BootloaderFacade, then build expects one success per step. Calling build first throws, because
 * both lateinit fields are still unset.
 */
package stone.application.bootloader

import stone.facade.bootloader.BootloaderFacade
import stone.facade.bootloader.SDKBootloader

class BootloaderBuilder : Steps.RegisterBootSteps, Steps.Builder {

    private lateinit var bootSteps: List<SDKBootloader.Step>
    private lateinit var bootloaderFacade: BootloaderFacade

    override fun registerBootSteps(vararg steps: SDKBootloader.Step): Steps.Builder {
        this.bootSteps = steps.toList()
        this.bootloaderFacade = BootloaderFacade(steps.toList())
        return this
    }

    override fun build(): Bootloader =
        Bootloader(
            numberOfSteps = bootSteps.size,
            bootloaderFacade = this.bootloaderFacade,
        )
}
