/*
 * Holds an Uploader, a TransportContext and an attempt number so that a SynchronizationGuard can
 * call the static Uploader.reschedule with all three. The create factory returns the instance
 * typed as the interface.
 */
package datatransport.uploader;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Runs reschedule inside the guard; its null result is what execute returns.
 */
public final class RescheduleCriticalSection implements SynchronizationGuard.CriticalSection {
  public final Uploader uploader;
  public final TransportContext transportContext;
  public final int attempt;

  public RescheduleCriticalSection(
      Uploader uploader, TransportContext transportContext, int attempt) {
    this.uploader = uploader;
    this.transportContext = transportContext;
    this.attempt = attempt;
  }

  public static SynchronizationGuard.CriticalSection create(
      Uploader uploader, TransportContext transportContext, int attempt) {
    return new RescheduleCriticalSection(uploader, transportContext, attempt);
  }

  @Override
  public Object execute() {
    // All three values are read from final fields set once in the constructor, so every execute
    // passes the same arguments.
    return Uploader.reschedule(uploader, transportContext, attempt);
  }
}
