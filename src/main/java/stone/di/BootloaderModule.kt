/*
 * Koin factory that produces a new Bootloader on each request, with three boot steps each built
 * from an injected dependency.
 */
package stone.di

import org.koin.dsl.module
import stone.application.bootloader.Bootloader
import stone.application.bootloader.steps.StepPALInit
import stone.application.bootloader.steps.StepPopulateSessionApplication
import stone.application.bootloader.steps.StepSecurityWrapperInit

val bootloaderModule = module {
    factory {
        // The steps are registered in this order: session-application population, then PAL init,
        // then security wrapper init.
        Bootloader.builder()
            .registerBootSteps(
                StepPopulateSessionApplication(get()),
                StepPALInit(get()),
                StepSecurityWrapperInit(get())
            ).build()
    }
}
