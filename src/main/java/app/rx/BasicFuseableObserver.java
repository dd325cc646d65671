/*
 * A base for an RxJava observer that sits between an upstream source and a downstream observer and
 * can offer queue fusion. onSubscribe accepts a single upstream and keeps it as a QueueDisposable
 * when the upstream supports fusion. It hands itself downstream and then calls the onStart hook.
 * The done flag lets only the first terminal event reach downstream, and dispose and isDisposed
 * delegate to the upstream.
 */
package app.rx;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {
		
		public final Observer<? super R> downstream;
		
		public Disposable upstream;
		
		public QueueDisposable<T> queueUpstream;
		
		public int sourceMode;
		
		public boolean done;
		
		public BasicFuseableObserver(Observer<? super R> downstream) {
				this.downstream = downstream;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public final void onSubscribe(Disposable d) {
				// validate rejects a second subscription: it disposes d, reports the error to
				// RxJavaPlugins and returns false.
				if (DisposableHelper.validate(upstream, d)) {
						this.upstream = d;
						// queueUpstream stays null when the upstream cannot fuse.
						if (d instanceof QueueDisposable) {
								this.queueUpstream = (QueueDisposable<T>)d;
						}
						
						if (canForward()) {
								
								downstream.onSubscribe(this);
								
								// onStart runs after the downstream holds this Disposable, so a
								// subclass may request or emit from it.
								onStart();
						}
				}
		}
		
		/**
		 * Called after this observer has been passed to the downstream.
		 */
		public void onStart() {
				
		}
		
		/**
		 * Whether onSubscribe should be forwarded to the downstream.
		 */
		public boolean canForward() {
				return true;
		}
		
		@Override
		public void onError(Throwable e) {
				// A second error goes to the global handler instead of downstream.
				if (done) {
						RxJavaPlugins.onError(e);
						return;
				}
				done = true;
				downstream.onError(e);
		}
		
		@Override
		public void onComplete() {
				// A repeated completion is ignored.
				if (done) {
						return;
				}
				done = true;
				downstream.onComplete();
		}
		
		@Override
		public void dispose() {
				upstream.dispose();
		}
		
		@Override
		public boolean isDisposed() {
				return upstream.isDisposed();
		}
		
		/**
		 * Fails by disposing upstream and calling onError with e.
		 */
		public final void fail(Throwable e) {
				// Fatal errors are rethrown here, not routed to onError.
				Exceptions.throwIfFatal(e);
				// The upstream is disposed first so that no more items arrive after the error.
				upstream.dispose();
				onError(e);
		}
}
