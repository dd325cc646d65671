/*
 * Suspend function object that starts the controller's beep; the scope argument passed in is not
 * used.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import kotlinx.coroutines.CoroutineScope

internal class DescriptiveProcessBeep(private val controller: CardProcessorController) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    controller.beep.start()
  }
}
