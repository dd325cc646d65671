/*
 * Suspend function object that starts the controller's beep, the same as DescriptiveProcessBeep;
 * the scope argument is not used.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import kotlinx.coroutines.CoroutineScope

internal class DescriptiveProcessBeepAlt (private val controller: CardProcessorController) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    controller.beep.start()
  }
}
