/*
 * Splits building into two interfaces, so build is reachable only after steps are registered.
 */
package stone.application.bootloader

import stone.facade.bootloader.SDKBootloader

interface Steps {
    interface RegisterBootSteps {
        fun registerBootSteps(vararg steps:SDKBootloader.Step): Builder
    }
    interface Builder {
        fun build(): Bootloader
    }
}
