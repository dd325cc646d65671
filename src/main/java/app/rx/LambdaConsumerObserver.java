/*
 * Wraps four callbacks as an Observer and keeps the upstream Disposable in its own
 * AtomicReference. Terminal events swap in the DISPOSED marker before their callback runs, so any
 * later event is dropped or sent to RxJavaPlugins. A failure in onNext disposes the upstream and
 * turns into onError. A failure in the onError callback is combined with the original error in a
 * CompositeException for the global handler.
 */
package app.rx;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.observers.LambdaConsumerIntrospection;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class LambdaConsumerObserver<T> extends AtomicReference<Disposable>
		implements Observer<T>, Disposable, LambdaConsumerIntrospection {
		
		private static final long serialVersionUID = -7251123623727029452L;
		
		public final Consumer<? super T> onNext;
		public final Consumer<? super Throwable> onError;
		public final Action onComplete;
		public final Consumer<? super Disposable> onSubscribe;
		
		public LambdaConsumerObserver(Consumer<? super T> onNext,
				Consumer<? super Throwable> onError,
				Action onComplete,
				Consumer<? super Disposable> onSubscribe) {
				this.onNext = onNext;
				this.onError = onError;
				this.onComplete = onComplete;
				this.onSubscribe = onSubscribe;
		}
		
		@Override
		public void onSubscribe(Disposable d) {
				// setOnce stores only the first Disposable; a later one is disposed and reported.
				if (DisposableHelper.setOnce(this, d)) {
						try {
								// The callback gets this observer, so it can dispose the
								// subscription.
								onSubscribe.accept(this);
						} catch (Throwable ex) {
								Exceptions.throwIfFatal(ex);
								d.dispose();
								onError(ex);
						}
				}
		}
		
		@Override
		public void onNext(T t) {
				// Items arriving after disposal or termination are dropped.
				if (!isDisposed()) {
						try {
								onNext.accept(t);
						} catch (Throwable e) {
								Exceptions.throwIfFatal(e);
								get().dispose();
								onError(e);
						}
				}
		}
		
		@Override
		public void onError(Throwable t) {
				if (!isDisposed()) {
						// lazySet marks the observer terminated before the callback runs, so
						// re-entrant events see isDisposed as true; the upstream is not disposed
						// here.
						lazySet(DisposableHelper.DISPOSED);
						try {
								onError.accept(t);
						} catch (Throwable e) {
								Exceptions.throwIfFatal(e);
								RxJavaPlugins.onError(new CompositeException(t, e));
						}
				} else {
						// An error after termination goes to the global handler.
						RxJavaPlugins.onError(t);
				}
		}
		
		@Override
		public void onComplete() {
				// A completion after termination is ignored silently.
				if (!isDisposed()) {
						lazySet(DisposableHelper.DISPOSED);
						try {
								onComplete.run();
						} catch (Throwable e) {
								Exceptions.throwIfFatal(e);
								RxJavaPlugins.onError(e);
						}
				}
		}
		
		@Override
		public void dispose() {
				DisposableHelper.dispose(this);
		}
		
		@Override
		public boolean isDisposed() {
				return get() == DisposableHelper.DISPOSED;
		}
		
		@Override
		public boolean hasCustomOnError() {
				// Returns false only when onError is the library's placeholder for a missing
				// handler.
				return onError != Functions.ON_ERROR_MISSING;
		}
}
