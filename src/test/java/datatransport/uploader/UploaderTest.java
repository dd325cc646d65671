/*
 * Drives the datatransport Uploader against a real SQLite event store and the Robolectric job
 * scheduler, using a backend defined in the test that records each request and returns the reply
 * the test chose. Each test persists events for one transport context, runs scheduleUpload or a
 * recovery pass synchronously, and then inspects what was sent, what remains stored, the stored
 * next call time and the attempt number of the rescheduled job. A fixed clock makes every stored
 * time predictable.
 */
package datatransport.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.Clock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The uploader over the served event store and job scheduler, with the test as the backend. */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {
  /**
   * Every time source reads 1000 ms, so a reply of ok(500) stores a next call time of 1000 + 500 =
   * 1500.
   */
  private static final Clock CLOCK = () -> 1000L;
  private final TransportContext transportContext =
      TransportContext.builder()
          .setBackendName("backend")
          .setExtras("extras".getBytes(StandardCharsets.UTF_8))
          .setPriority(Priority.DEFAULT)
          .build();
  /**
   * Each request the backend receives, in order; tests that expect no sending check that this list
   * is empty.
   */
  private final List<BackendRequest> requests = new ArrayList<>();
  /**
   * What send returns, set by each test before it runs the uploader.
   */
  private BackendResponse reply;
  private Context context;
  private SQLiteEventStore store;
  private JobScheduler jobScheduler;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    // The store uses the fixed clock for both clocks, the default config and schema version, and
    // its own database file; tearDown closes it after each test.
    store =
        SQLiteEventStore_Factory.newInstance(
            CLOCK,
            CLOCK,
            EventStoreModule_StoreConfigFactory.storeConfig(),
            SchemaManager_Factory.newInstance(
                context, "uploader_test.db", EventStoreModule_SchemaVersionFactory.schemaVersion()),
            context::getPackageName);
    // The scheduler is read back in scheduledAttempt to see what the uploader rescheduled.
    jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
  }

  @After
  public void tearDown() {
    store.close();
  }

  /**
   * With backendRegistered false the registry lookup returns null for every name, which is how the
   * unknown-backend case is built.
   */
  private Uploader uploader(boolean backendRegistered) {
    TransportBackend backend =
        new TransportBackend() {
          @Override
          public EventInternal decorate(EventInternal event) {
            return event;
          }

          @Override
          public BackendResponse send(BackendRequest request) {
            requests.add(request);
            return reply;
          }
        };
    // The store fills both store slots, and Runnable::run runs the work on the calling thread, so
    // scheduleUpload has done everything by the time it returns.
    return new Uploader(
        context,
        name -> backendRegistered && name.equals("backend") ? backend : null,
        store,
        new JobInfoScheduler(context, store, SchedulerConfig.getDefault(CLOCK)),
        Runnable::run,
        store,
        CLOCK);
  }

  /**
   * All events share the context, event time, uptime and encoding; only the payload text differs.
   */
  private void persist(String payload) {
    store.persist(
        transportContext,
        EventInternal.builder()
            .setTransportName("transport")
            .setEventMillis(900)
            .setUptimeMillis(90)
            .setEncodedPayload(
                new EncodedPayload(
                    Encoding.of("json"), payload.getBytes(StandardCharsets.UTF_8)))
            .build());
  }

  /**
   * Fails unless exactly one job is pending, then reads the attempt number the scheduler stored in
   * that job's extras.
   */
  private int scheduledAttempt() {
    List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
    assertEquals(1, jobs.size());
    // The attempt number is read from the job's extras under the key attemptNumber.
    return jobs.get(0).getExtras().getInt("attemptNumber");
  }

  private static List<String> payloads(BackendRequest request) {
    List<String> payloads = new ArrayList<>();
    for (EventInternal event : request.getEvents()) {
      payloads.add(new String(event.getPayload(), StandardCharsets.UTF_8));
    }
    return payloads;
  }

  @Test
  public void uploadsPendingEventsAndRecordsTheNextCallTime() {
    persist("{\"a\":1}");
    persist("{\"b\":2}");
    // ok(500) asks for a wait of 500 ms before the next request.
    reply = BackendResponse.ok(500);
    boolean[] called = {false};

    uploader(true).scheduleUpload(transportContext, 1, () -> called[0] = true);

    assertEquals(1, requests.size());
    // Both events travel in a single request, in the order they were persisted.
    assertEquals(List.of("{\"a\":1}", "{\"b\":2}"), payloads(requests.get(0)));
    assertArrayEquals("extras".getBytes(StandardCharsets.UTF_8), requests.get(0).getExtras());
    assertFalse(store.hasPendingEventsFor(transportContext));
    // 1000 from CLOCK plus the 500 from the reply.
    assertEquals(1500, store.getNextCallTime(transportContext));
    assertTrue(called[0]);
  }

  @Test
  public void transientErrorKeepsTheEventsAndSchedulesTheNextAttempt() {
    persist("{\"a\":1}");
    reply = BackendResponse.transientError();

    uploader(true).scheduleUpload(transportContext, 2, () -> {});

    assertEquals(1, requests.size());
    assertTrue(store.hasPendingEventsFor(transportContext));
    // Attempt 2 failed transiently, so the job is rescheduled as attempt 2 + 1 = 3 and the events
    // are kept.
    assertEquals(3, scheduledAttempt());
  }

  @Test
  public void withoutNetworkNothingIsSentAndTheAttemptIsRescheduled() {
    persist("{\"a\":1}");
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network the uploader sends nothing and reschedules attempt 1 as attempt 2.
    shadowOf(cm).setActiveNetworkInfo(null);

    uploader(true).scheduleUpload(transportContext, 1, () -> {});

    assertTrue(requests.isEmpty());
    assertTrue(store.hasPendingEventsFor(transportContext));
    assertEquals(2, scheduledAttempt());
  }

  @Test
  public void unknownBackendDropsTheBatchWithoutSending() {
    persist("{\"a\":1}");

    uploader(false).scheduleUpload(transportContext, 1, () -> {});

    assertTrue(requests.isEmpty());
    // Without a backend the batch is removed unsent and no job is scheduled, so it is dropped
    // rather than retried.
    assertFalse(store.hasPendingEventsFor(transportContext));
    assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
  }

  @Test
  public void recoverySchedulesAFirstAttemptForEachPendingContext() {
    persist("{\"a\":1}");

    // Recovery runs on the same synchronous executor and receives the store twice.
    RecoverySchedulerFactory.newInstance(
            Runnable::run,
            store,
            new JobInfoScheduler(context, store, SchedulerConfig.getDefault(CLOCK)),
            store)
        .scheduleRecovery();

    // A context that still has pending events gets a job with attempt number 1.
    assertEquals(1, scheduledAttempt());
  }
}
