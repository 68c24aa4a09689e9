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
public final class e_2<T> extends ua.a_2<T, T> {

    final Scheduler o;

    public e_2(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        o = scheduler;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        final a_2<T> parent = new a_2<>(observer);

        // The observer gets its handle before the task is scheduled, so it can cancel even before
        // the source is subscribed.
        observer.onSubscribe(parent);

        // The handle from scheduling is stored in the parent itself, so d() also cancels a
        // subscription that has not run yet.
        parent.e(o.scheduleDirect(new b_2(parent)));
    }

    final class b_2 implements Runnable {
        private final a_2<T> n;

        b_2(a_2<T> parent) {
            n = parent;
        }

        /**
         * Runs on the scheduler; this task is the only place the parent is passed upstream, never
         * j itself.
         */
        @Override
        public void run() {
            e_2.this.n.subscribe(n);
        }
    }

    static final class a_2<T>
            extends AtomicReference<Disposable>
            implements Observer<T>, Disposable {

        final Observer<? super T> n;

        /**
         * Two slots: o holds the upstream handle received in b, and this reference holds the
         * scheduled task's handle. d() clears both.
         */
        final AtomicReference<Disposable> o;

        a_2(Observer<? super T> downstream) {
            n = downstream;
            o = new AtomicReference<>();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(o);
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Checks only the task slot, not o.
            return DisposableHelper.isDisposed(get());
        }

        void e(Disposable disposable) {
            DisposableHelper.setOnce(this, disposable);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            DisposableHelper.setOnce(o, disposable);
        }

        /**
         * Signals pass through unchanged on whatever thread the source emits them.
         */
        @Override
        public void onNext(T value) {
            n.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            n.onError(e);
        }

        @Override
        public void onComplete() {
            n.onComplete();
        }
    }
}
