/*
 * Dependency-injection factory that builds RecoveryScheduler instances from four providers. get
 * reads each provider and passes the results to newInstance, which calls the constructor. create
 * wraps providers, while newInstance takes ready dependencies.
 */
package datatransport.uploader;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class RecoverySchedulerFactory implements Factory<RecoveryScheduler> {
  public final Provider<Executor> executorProvider;
  public final Provider<EventStore> eventStoreProvider;
  public final Provider<WorkScheduler> schedulerProvider;
  public final Provider<SynchronizationGuard> guardProvider;

  public RecoverySchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<WorkScheduler> schedulerProvider,
      Provider<SynchronizationGuard> guardProvider) {
    this.executorProvider = executorProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.schedulerProvider = schedulerProvider;
    this.guardProvider = guardProvider;
  }

  /**
   * Only stores the providers; none of them is read until get is called.
   */
  public static RecoverySchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<WorkScheduler> schedulerProvider,
      Provider<SynchronizationGuard> guardProvider) {
    return new RecoverySchedulerFactory(
        executorProvider, eventStoreProvider, schedulerProvider, guardProvider);
  }

  /**
   * Builds a scheduler directly from resolved dependencies, without going through the providers.
   */
  public static RecoveryScheduler newInstance(
      Executor executor,
      EventStore eventStore,
      WorkScheduler scheduler,
      SynchronizationGuard guard) {
    return new RecoveryScheduler(executor, eventStore, scheduler, guard);
  }

  @Override
  public RecoveryScheduler get() {
    // Every call reads all four providers again and returns a new RecoveryScheduler. The arguments
    // follow constructor order: executor, event store, work scheduler, guard.
    return newInstance(
        executorProvider.get(),
        eventStoreProvider.get(),
        schedulerProvider.get(),
        guardProvider.get());
  }
}
