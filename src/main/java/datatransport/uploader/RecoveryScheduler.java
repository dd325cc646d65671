/*
 * Re-schedules uploads for every context the event store reports as active. scheduleRecovery hands
 * a RecoveryTask to the executor, and that task calls enqueueRecovery. enqueueRecovery runs a
 * RecoveryCriticalSection under the guard, and that section calls scheduleAllPending to give each
 * context a first attempt.
 */
package datatransport.uploader;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class RecoveryScheduler {
  public final Executor executor;
  public final EventStore eventStore;
  public final WorkScheduler scheduler;
  public final SynchronizationGuard guard;

  @Inject
  public RecoveryScheduler(
      Executor executor,
      EventStore eventStore,
      WorkScheduler scheduler,
      SynchronizationGuard guard) {
    this.executor = executor;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
    this.guard = guard;
  }

  public void scheduleRecovery() {
    executor.execute(
        RecoveryTask.create(
            this));
  }

  /** Schedules a first upload attempt for each context returned by the event store. */
  public static Object scheduleAllPending(RecoveryScheduler recoveryScheduler) {
    for (TransportContext transportContext : recoveryScheduler.eventStore.loadActiveContexts()) {
      // Attempt 1 is passed for every context, whatever attempts it had before.
      recoveryScheduler.scheduler.schedule(transportContext, 1);
    }
    return null;
  }

  public static void enqueueRecovery(RecoveryScheduler recoveryScheduler) {
    // Loading the contexts and scheduling them both happen inside the guard's critical section.
    recoveryScheduler.guard.runCriticalSection(
        RecoveryCriticalSection.create(recoveryScheduler));
  }
}
