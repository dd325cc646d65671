package datatransport.uploader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.WallTime;
import com.google.firebase.encoders.EncodingException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import transport.log.TransportLog;

/**
 * Uploads stored events per transport context and schedules further attempts. All event-store work
 * here goes through the guard, but the backend call itself does not.
 */
public class Uploader {
  public final Context context;
  public final BackendRegistry backendRegistry;
  public final EventStore eventStore;
  public final WorkScheduler workScheduler;
  public final Executor executor;
  public final SynchronizationGuard guard;
  public final Clock clock;

  @Inject
  public Uploader(
      Context context,
      BackendRegistry backendRegistry,
      EventStore eventStore,
      WorkScheduler workScheduler,
      Executor executor,
      SynchronizationGuard guard,
      @WallTime Clock clock) {
    this.context = context;
    this.backendRegistry = backendRegistry;
    this.eventStore = eventStore;
    this.workScheduler = workScheduler;
    this.executor = executor;
    this.guard = guard;
    this.clock = clock;
  }

  /** Loads the stored events of the given context. */
  public static Iterable loadBatch(Uploader uploader, TransportContext transportContext) {
    return uploader.eventStore.loadBatch(transportContext);
  }

  /**
   * Applies the backend response to the stored batch: after a transient error the upload is
   * rescheduled, otherwise the next call time is recorded on success and pending events are
   * scheduled.
   */
  public static Object handleResponse(
      Uploader uploader,
      BackendResponse backendResponse,
      Iterable events,
      TransportContext transportContext,
      int attempt) {
    // On a transient error the batch is recorded as failed, and the next attempt number is attempt + 1.
    if (backendResponse.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
      uploader.eventStore.recordFailure(events);
      uploader.workScheduler.schedule(transportContext, attempt + 1);
    } else {
      // Every other status, including the response used for an unknown backend, records the batch
      // as sent.
      uploader.eventStore.recordSuccess(events);
      if (backendResponse.getStatus() == BackendResponse.Status.OK) {
        // Only OK records a time: the clock's current time plus the response's next request wait, e.g. 1000 +
        // 500 = 1500.
        uploader.eventStore.recordNextCallTime(transportContext, uploader.clock.getTime() + backendResponse.getNextRequestWaitMillis());
      }
      // This is checked after any non-transient status, and a new run restarts the attempt count
      // at 1.
      if (uploader.eventStore.hasPendingEventsFor(transportContext)) {
        uploader.workScheduler.schedule(transportContext, 1, true);
      }
    }
    return null;
  }

  /** Schedules the next upload attempt for the given context. */
  public static Object reschedule(Uploader uploader, TransportContext transportContext, int attempt) {
    // The next attempt number is one higher, e.g. 3 after attempt 2.
    uploader.workScheduler.schedule(transportContext, attempt + 1);
    return null;
  }

  /**
   * Runs one upload attempt: the events of the context are uploaded when the network is
   * available, otherwise the upload is rescheduled.
   *
   * @param uploader - the uploader that performs the attempt.
   * @param transportContext - represents a context associated with a specific backend.
   * @param attempt - current number of attempts.
   * @param callback - invoked when the call to upload finishes.
   */
  public static void upload(
      Uploader uploader, TransportContext transportContext, int attempt, Runnable callback) {
    // The event-store critical section runs first, before the network check, whether or not a
    // network is up.
    try {
      uploader.guard.runCriticalSection(
          EventStoreCriticalSection.create(uploader.eventStore));
      if (!uploader.isNetworkAvailable()) {
        // Without a network nothing is uploaded; only the next attempt is scheduled, inside the
        // guard.
        uploader.guard.runCriticalSection(
            RescheduleCriticalSection.create(uploader, transportContext, attempt));
      } else {
        uploader.uploadBatch(transportContext, attempt);
      }
    } catch (EncodingException | SynchronizationException e) {
      // An encoding or synchronization failure is retried with the next attempt number; any other
      // exception propagates.
      uploader.workScheduler.schedule(transportContext, attempt + 1);
    } finally {
      // This runs on every path, including a propagating exception, so the caller is always
      // notified.
      callback.run();
    }
  }

  /**
   * Check if there is network available to send data.
   *
   * @return This method returns true if network is available.
   */
  public boolean isNetworkAvailable() {
    ConnectivityManager cm =
        (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when there is no default network, and that counts as
    // unavailable.
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

    return activeNetwork != null && activeNetwork.isConnected();
  }

  /**
   * Uploads all the events for the given transportContext
   *
   * @param transportContext - represents a context associated with a specific backend. Multiple
   *     contexts can use the same backend transport.
   * @param attempt - current number of attempts.
   */
  public void uploadBatch(TransportContext transportContext, int attempt) {

    // This is null when no backend is registered under the context's backend name; that case is handled
    // below.
    TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
    Iterable<PersistedEvent> events =
        (Iterable<PersistedEvent>) guard.runCriticalSection(
            LoadBatchCriticalSection.create(this, transportContext));

    // An empty batch ends here without entering the guard again, so nothing is rescheduled.
    if (!events.iterator().hasNext()) {
      // No events are stored for this context
      return;
    }

    final BackendResponse backendResponse;

    // The batch is not sent, but it still goes through the response step below with the fatal
    // error response.
    if (backend == null) {
      TransportLog.d("Uploader", "Unknown backend for %s, deleting event batch for it...", transportContext);
      backendResponse = BackendResponse.fatalError();
    } else {
      // List that holds all the events of the batch
      List<EventInternal> eventpageParcelList = new ArrayList<>();
      for (PersistedEvent event : events) {
        eventpageParcelList.add(event.getEvent());
      }

      // Create a backendTransport request for the context and upload the events
      // associated with it
      BackendRequest backendRequest =
          BackendRequest.builder()
              .setEvents(eventpageParcelList)
              .setExtras(transportContext.getExtras())
              .build();

      // This call happens outside the guard, so the guard is not held while the backend works.
      backendResponse = backend.send(backendRequest);
    }

    // After upload is attempted, the response is applied to the stored events and further
    // uploads are scheduled
    guard.runCriticalSection(
        ResponseCriticalSection.create(
            this, backendResponse, events, transportContext, attempt));
  }

  /**
   * Schedule the execution of an upload to other thread.
   *
   * @param transportContext context of the batch that will be upload.
   * @param attempt number of attempts to upload events that belongs to the context
   * @param callback code that will be called when upload finished.
   */
  public void scheduleUpload(final TransportContext transportContext, final int attempt, final Runnable callback) {
    // This returns at once; the upload and the callback both run on the executor's thread.
    executor.execute(
        UploadRunnable.create(this, transportContext, attempt, callback));
  }
}
