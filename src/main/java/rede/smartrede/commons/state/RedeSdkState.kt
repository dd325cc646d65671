/*
 * Tracks whether the SDK is idle or busy in an atomic reference, and logs and throws
 * InvalidSdkStateException when a caller finds it in the other state. tryIdleToBusy claims the
 * busy state with one compare-and-set before running its work, and leaves the reset to idle after
 * success to the caller.
 */
package rede.smartrede.commons.state

import android.util.Log
import androidx.annotation.VisibleForTesting
import java.util.concurrent.atomic.AtomicReference
import rede.smartrede.commons.exception.InvalidSdkStateException

class RedeSdkState {

	@VisibleForTesting
	internal val currentState: AtomicReference<SdkState> = AtomicReference(SdkState.IDLE)

	private fun exceptionMessage(state: SdkState): Unit =
		("SDK expected to be in the state $state but was in ${currentState.get()}".let { message ->
			InvalidSdkStateException(message).also {
				Log.e(RedeSdkState::class.java.simpleName, message, it)
			}
		}).let { throw it }

	@VisibleForTesting
	internal fun mustBe(state: SdkState) {
		if (state != currentState.get()) exceptionMessage(state)
	}

	fun mustBeBusy() = mustBe(SdkState.BUSY)
	fun mustBeIdle() = mustBe(SdkState.IDLE)
	fun setBusy() = currentState.set(SdkState.BUSY)
	fun setIdle() = currentState.set(SdkState.IDLE)

	fun <T> tryIdleToBusy(function: () -> T) = try {
		if (!currentState.compareAndSet(SdkState.IDLE, SdkState.BUSY)) {
			exceptionMessage(SdkState.IDLE)
		}
		function.invoke()
	} catch (e: Throwable) {
		// A state error means another operation holds BUSY, so that state is left as it is.
		if (e !is InvalidSdkStateException) {
			setIdle()
		}
		throw e
	}

}
