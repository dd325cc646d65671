/*
 * Holds an Uploader and a TransportContext so that a SynchronizationGuard can run the static
 * Uploader.loadBatch with them when it calls execute. The create factory returns the instance
 * typed as the interface.
 */
package datatransport.uploader;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Runs loadBatch inside the guard; execute returns the stored events of the context.
 */
public final class LoadBatchCriticalSection implements SynchronizationGuard.CriticalSection {
  public final Uploader uploader;
  public final TransportContext transportContext;

  public LoadBatchCriticalSection(Uploader uploader, TransportContext transportContext) {
    this.uploader = uploader;
    this.transportContext = transportContext;
  }

  public static SynchronizationGuard.CriticalSection create(
      Uploader uploader, TransportContext transportContext) {
    return new LoadBatchCriticalSection(uploader, transportContext);
  }

  @Override
  public Object execute() {
    // Whatever loadBatch returns is passed back unchanged as the Object result of the guard.
    return Uploader.loadBatch(uploader, transportContext);
  }
}
