package datatransport.uploader;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Cleans up the event store inside the guard before an upload attempt; execute returns the number
 * of events removed.
 */
public final class EventStoreCriticalSection implements SynchronizationGuard.CriticalSection {
  public final EventStore eventStore;

  public EventStoreCriticalSection(EventStore eventStore) {
    this.eventStore = eventStore;
  }

  public static SynchronizationGuard.CriticalSection create(EventStore eventStore) {
    return new EventStoreCriticalSection(eventStore);
  }

  @Override
  public Object execute() {
    return eventStore.cleanUp();
  }
}
