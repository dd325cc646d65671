/*
 * Translates numeric pinpad event codes into payment-callback notifications run in the given
 * scope. Code 1 reports an inserted or swiped card, guarded by a shared detection flag. Codes 2
 * and 3 call scopedInsertCard with false and true. Code 15 may open the PED activity and then
 * reports the password state. Code 16 asks for a re-tap. Any other code does nothing, and every
 * call returns 0.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.content.Intent

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.pal.hal.extensions.scopedCardInsertedOrSwiped
import br.com.calnolio.selvetix.pal.hal.extensions.scopedInsertCard
import br.com.calnolio.selvetix.pal.hal.extensions.scopedInsertPassword
import br.com.calnolio.selvetix.pal.hal.extensions.scopedReTapCard

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class EventProcessCardEvent(
  private val coreEmvCallback: PaymentApi.EmvCallback,
  private val scope: CoroutineScope,
  private val cardDetected: Ref.BooleanRef,
  private val controller: CardProcessorController
) : (Int, String) -> Int {
  override fun invoke(eventType: Int, eventParam: String): Int {
    when (eventType) {
      1 -> {
        // The shared flag stays true after the first code-1 event, so later code-1 events send no
        // further notice while it remains set.
        if (!cardDetected.element) {
          cardDetected.element = true
          coreEmvCallback.scopedCardInsertedOrSwiped(true, scope)
        }
      }
      2 -> coreEmvCallback.scopedInsertCard(false, scope)
      3 -> coreEmvCallback.scopedInsertCard(true, scope)
      15 -> {
        // The PIN activity is launched only when the controller reports a PED keyboard, but the
        // password is reported in either case.
        if (controller.hasPedKeyboard) {
          controller.androidContext.startActivity(Intent(controller.androidContext, StonePedActivity::class.java))
        }
        // An empty param reports false with -1; otherwise the param is parsed, so "4" gives
        // scopedInsertPassword(true, 4).
        if (eventParam.isEmpty()) {
          coreEmvCallback.scopedInsertPassword(false, -1, scope)
        }
        else {
          try {
            coreEmvCallback.scopedInsertPassword(true, Integer.parseInt(eventParam), scope)
          }
          catch (e: NumberFormatException) {
            coreEmvCallback.onResult(Result(-13, -1, ""))
          }
        }
      }
      16 -> coreEmvCallback.scopedReTapCard(scope)
    }
    return 0
  }
}
