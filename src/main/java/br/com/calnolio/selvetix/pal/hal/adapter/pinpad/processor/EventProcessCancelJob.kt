/*
 * Cancels the Job held by the shared reference at the time of the call, or does nothing while it
 * is null.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

internal class EventProcessCancelJob(private val job: Ref.ObjectRef<Job?>) : () -> Unit {
  override fun invoke() {
    job.element?.cancel()
  }
}
