/*
 * Bridges listener callbacks into coroutines. Each active function checks cancellation before and
 * after its callback. A cancelled caller gets CancellationException instead of a notification, and
 * a cancellation that happens during the callback surfaces on return. The scoped functions only
 * launch the callback in the given scope.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

suspend fun ReadCardInfoListener.activeOnCardInfo(cardInfo: CardInfo) =
    coroutineScope {
        ensureActive()
        onCardInfo(cardInfo)
        ensureActive()
    }

suspend fun ReadCardInfoListener.activeOnCardReading() =
    coroutineScope {
        ensureActive()
        onCardReading()
        ensureActive()
    }

suspend fun ReadCardInfoListener.activeOnError(result: Result) =
    coroutineScope {
        ensureActive()
        onError(result)
        ensureActive()
    }

/**
 * Returns the launched Job at once; the callback runs later on the scope's dispatcher and is not
 * awaited.
 */
fun ReadCardInfoListener.scopedOnCardReading(scope: CoroutineScope) =
    scope.launch { onCardReading() }

fun ReadCardInfoListener.scopedOnError(scope: CoroutineScope, result: Result) =
    scope.launch { onError(result) }
