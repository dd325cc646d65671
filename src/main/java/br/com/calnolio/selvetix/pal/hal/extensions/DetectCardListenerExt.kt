package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.DetectCardListener

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

/**
 * Triggers the listener, checking that the coroutine is still active before and after.
 */
suspend fun DetectCardListener.activeOnCancelledDetection() = coroutineScope {
    // Throws CancellationException if the caller is already cancelled, so the listener is never
    // called after cancellation.
    ensureActive()
    onCancelledDetection()
    // Checking again after the callback stops the caller if it was cancelled while the listener
    // ran.
    ensureActive()
}

/**
 * Triggers the listener, checking that the coroutine is still active before and after.
 */
suspend fun DetectCardListener.activeOnError(error: PalException) = coroutineScope {
    ensureActive()
    onError(error)
    ensureActive()
}

/**
 * Triggers the listener, checking that the coroutine is still active before and after.
 */
suspend fun DetectCardListener.activeOnIccInserted() = coroutineScope {
    ensureActive()
    onIccInserted()
    ensureActive()
}

/**
 * Triggers the listener, checking that the coroutine is still active before and after.
 */
suspend fun DetectCardListener.activeOnMagSwiped(tracks: Array<out String>?) = coroutineScope {
    ensureActive()
    onMagSwiped(tracks)
    ensureActive()
}
