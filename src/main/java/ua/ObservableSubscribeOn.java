/*
 * Moves the act of subscribing to a source onto a Scheduler, while emissions stay on whichever
 * thread the source uses. subscribeActual builds one SubscribeOnObserver, hands it to the
 * downstream at once, and schedules a SubscribeTask that later subscribes that same observer to
 * the source. Cancellation meets in that observer, which keeps the task's handle as its own
 * AtomicReference value and the source's handle in a second reference, each set once. Because of
 * this, dispose() cancels a task still waiting on the scheduler as well as an active source
 * subscription.
 */
package ua;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Asynchronously subscribes Observers to the source ObservableSource on the specified scheduler.
 *
 * @param <T> the value type
 */
public final class ObservableSubscribeOn<T> extends ua.AbstractObservableWithUpstream<T, T> {

    final Scheduler scheduler;

    public ObservableSubscribeOn(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);

        // The observer gets its handle before the task is scheduled, so it can cancel even before
        // the source is subscribed.
        observer.onSubscribe(parent);

        // The handle from scheduling is stored in the parent itself, so dispose() also cancels a
        // subscription that has not run yet.
        parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    /**
     * Not static, so run() can read source from the enclosing operator instance.
     */
    final class SubscribeTask implements Runnable {
        private final SubscribeOnObserver<T> parent;

        SubscribeTask(SubscribeOnObserver<T> parent) {
            this.parent = parent;
        }

        /**
         * Runs on the scheduler; this task is the only place the parent is passed upstream, never
         * subscribeActual itself.
         */
        @Override
        public void run() {
            ObservableSubscribeOn.this.source.subscribe(parent);
        }
    }

    /**
     * Because this class is an AtomicReference itself, DisposableHelper can use the object
     * directly as the task slot.
     */
    static final class SubscribeOnObserver<T>
            extends AtomicReference<Disposable>
            implements Observer<T>, Disposable {

        final Observer<? super T> downstream;

        /**
         * Two slots: upstream holds the upstream handle received in onSubscribe, and this reference holds the
         * scheduled task's handle. dispose() clears both.
         */
        final AtomicReference<Disposable> upstream;

        SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            upstream = new AtomicReference<>();
        }

        @Override
        public void dispose() {
            // DisposableHelper.dispose leaves each slot holding the DISPOSED marker, so a handle
            // that arrives later through setOnce is disposed at once.
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Checks only the task slot, not upstream.
            return DisposableHelper.isDisposed(get());
        }

        void setDisposable(Disposable disposable) {
            // Example: if dispose() runs before scheduleDirect returns, the slot already holds
            // DISPOSED, so the task's handle is disposed here and the pending subscription is
            // cancelled.
            DisposableHelper.setOnce(this, disposable);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // If dispose() ran before the task subscribed the source, the source's handle is
            // disposed as soon as it arrives.
            DisposableHelper.setOnce(upstream, disposable);
        }

        /**
         * Signals pass through unchanged on whatever thread the source emits them.
         */
        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
