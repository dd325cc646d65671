package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * Action to cancel the card detection coroutine.
 */
internal class CancelJobAction(
    private val job: Ref.ObjectRef<Job>
) : () -> Unit {
    override fun invoke() {
        // The ref is read at call time, so a job assigned later gets cancelled; null does nothing.
        job.element?.cancel()
    }
}
