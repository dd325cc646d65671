/*
 * Tests observers built on RxJava 2 types: LambdaConsumerObserver, which routes events to given
 * consumers, and BasicFuseableObserver through the small Doubling operator. The tests check that
 * dispose stops delivery and unsubscribes. They check that a throwing item consumer disposes
 * upstream and reports the error. They also check that a terminal event after the first goes to
 * the RxJavaPlugins error handler instead of downstream. received, errors and globalErrors collect
 * what arrives. Plugins are reset after each test so a test's global handler does not carry into
 * the next.
 */
package app.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RxObserverTest {

    private final List<Object> received = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final List<Throwable> globalErrors = new ArrayList<>();

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    private LambdaConsumerObserver<Integer> observer() {
        // Items and the "done" marker share one list, so its order shows completion came after the
        // items; the fourth argument ignores what it gets.
        return new LambdaConsumerObserver<>(received::add, errors::add, () -> received.add("done"),
                Functions.emptyConsumer());
    }

    @Test
    public void observerReceivesItemsUntilDisposed() {
        PublishSubject<Integer> subject = PublishSubject.create();
        LambdaConsumerObserver<Integer> observer = observer();
        subject.subscribe(observer);
        subject.onNext(1);
        observer.dispose();
        subject.onNext(2);
        subject.onComplete();

        // Only the item sent before dispose arrives, and the later completion does not add "done".
        assertEquals(Arrays.asList(1), received);
        assertTrue(observer.isDisposed());
        assertFalse(subject.hasObservers());
        // True because errors::add was given as the error consumer.
        assertTrue(observer.hasCustomOnError());
    }

    @Test
    public void failingConsumerDisposesUpstreamAndReportsTheError() {
        RuntimeException failure = new RuntimeException("bad item");
        PublishSubject<Integer> subject = PublishSubject.create();
        LambdaConsumerObserver<Integer> observer = new LambdaConsumerObserver<>(
                item -> { throw failure; }, errors::add, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        subject.subscribe(observer);
        subject.onNext(1);

        // The thrown exception reaches the error consumer as it is, and the subject loses its
        // observer.
        assertEquals(Arrays.asList(failure), errors);
        assertFalse(subject.hasObservers());
    }

    @Test
    public void errorAfterCompletionGoesToTheGlobalHandler() {
        RxJavaPlugins.setErrorHandler(globalErrors::add);
        LambdaConsumerObserver<Integer> observer = observer();
        Observable.just(1).subscribe(observer);
        RuntimeException late = new RuntimeException("late");
        observer.onError(late);

        // just(1) completes during subscribe, so the observer is already finished when onError
        // comes.
        assertEquals(Arrays.asList(1, "done"), received);
        assertTrue(errors.isEmpty());
        // RxJava 2 wraps an error it cannot deliver, so the handler's exception carries the
        // original as its cause.
        assertSame(late, globalErrors.get(0).getCause());
    }

    /** A mapping operator, as the library's operators extend the fuseable observer. */
    static final class Doubling extends BasicFuseableObserver<Integer, Integer> {
        Doubling(Observer<? super Integer> downstream) {
            super(downstream);
        }

        @Override
        public void onNext(Integer value) {
            // Forwards each value doubled, so 1 and 2 become 2 and 4.
            if (!done) {
                downstream.onNext(value * 2);
            }
        }

        @Override
        public int requestFusion(int mode) {
            // Refusing fusion makes upstream push through onNext rather than the queue methods
            // below, which these tests do not reach.
            return NONE;
        }

        @Override
        public Integer poll() {
            return null;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void clear() {
        }

        @Override
        public boolean offer(Integer value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean offer(Integer first, Integer second) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void fuseableObserverForwardsAndTerminatesOnce() {
        RxJavaPlugins.setErrorHandler(globalErrors::add);
        TestObserver<Integer> downstream = new TestObserver<>();
        Doubling doubling = new Doubling(downstream);
        Observable.just(1, 2).subscribe(doubling);
        // just has already completed by now, so this is a second completion.
        doubling.onComplete();
        RuntimeException late = new RuntimeException("late");
        doubling.onError(late);

        downstream.assertValues(2, 4).assertComplete().assertNoErrors();
        // The repeated onComplete is ignored, and downstream sees a single completion.
        assertEquals(1, downstream.completions());
        // The onError after completion goes to the global handler, wrapped.
        assertSame(late, globalErrors.get(0).getCause());
    }

    @Test
    public void fuseableObserverFailDisposesUpstream() {
        PublishSubject<Integer> subject = PublishSubject.create();
        TestObserver<Integer> downstream = new TestObserver<>();
        Doubling doubling = new Doubling(downstream);
        subject.subscribe(doubling);
        RuntimeException failure = new RuntimeException("map failed");
        // fail, inherited from the base, is expected to cancel upstream and send the error
        // downstream.
        doubling.fail(failure);

        downstream.assertError(failure);
        assertFalse(subject.hasObservers());
    }
}
