/*
 * Applies the same cancellation guard to card-removal callbacks. An already cancelled caller gets
 * CancellationException and the callback is skipped, and cancellation during the callback throws
 * right after it.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

suspend fun RemoveCardListener.activeNoCardInserted() =
    coroutineScope {
        ensureActive()
        noCardInserted()
        ensureActive()
    }

/**
 * Extends the nested InternalFlow.RemoveCardListener type, not the top-level RemoveCardListener
 * used by the other two functions.
 */
suspend fun InternalFlow.RemoveCardListener.activeOnCardRemoved() =
    coroutineScope {
        ensureActive()
        onCardRemoved()
        ensureActive()
    }

suspend fun RemoveCardListener.activeOnError(error: Throwable) =
    coroutineScope {
        ensureActive()
        onError(error)
        ensureActive()
    }

suspend fun InternalFlow.RemoveCardListener.activeOnRemoveCard() =
    coroutineScope {
        ensureActive()
        onRemoveCard()
        ensureActive()
    }
