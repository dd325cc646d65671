/*
 * Holds a backend response together with the events it covers, their TransportContext and the
 * attempt number, so that a SynchronizationGuard can call the static Uploader.handleResponse with
 * them when it calls execute. The create factory returns the instance typed as the interface.
 */
package datatransport.uploader;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Runs handleResponse inside the guard; its null result is what execute returns.
 */
public final class ResponseCriticalSection implements SynchronizationGuard.CriticalSection {
  public final Uploader uploader;
  public final BackendResponse backendResponse;
  /**
   * A raw Iterable, so no element type is checked here; it is passed to handleResponse exactly as
   * it was given.
   */
  public final Iterable events;
  public final TransportContext transportContext;
  public final int attempt;

  public ResponseCriticalSection(
      Uploader uploader,
      BackendResponse backendResponse,
      Iterable events,
      TransportContext transportContext,
      int attempt) {
    this.uploader = uploader;
    this.backendResponse = backendResponse;
    this.events = events;
    this.transportContext = transportContext;
    this.attempt = attempt;
  }

  public static SynchronizationGuard.CriticalSection create(
      Uploader uploader,
      BackendResponse backendResponse,
      Iterable events,
      TransportContext transportContext,
      int attempt) {
    return new ResponseCriticalSection(
        uploader, backendResponse, events, transportContext, attempt);
  }

  @Override
  public Object execute() {
    // The arguments are passed in the same order as the constructor parameters, so the response
    // and the events it belongs to reach handleResponse together.
    return Uploader.handleResponse(uploader, backendResponse, events, transportContext, attempt);
  }
}
