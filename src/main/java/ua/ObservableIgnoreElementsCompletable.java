/*
 * Turns an ObservableSource into a Completable that ends when the source ends. Every subscription
 * creates one IgnoreObserver, subscribes it to the source and places it between the source and the
 * CompletableObserver. That observer passes the upstream handshake on as itself, drops items,
 * forwards the terminal signal and routes disposal back to the upstream handle it stored.
 */
package ua;

import io.reactivex.CompletableObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Ignores the items of an ObservableSource and signals only its completion or error
 * as a Completable.
 *
 * @param <T> Item type
 */
public final class ObservableIgnoreElementsCompletable<T> extends io.reactivex.Completable {

    final ObservableSource<T> source;

    /**
     * @param source the ObservableSource whose items are ignored
     */
    public ObservableIgnoreElementsCompletable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // Each subscriber causes a fresh subscription to the source with its own observer, so a
        // cold source runs once per subscriber.
        source.subscribe(new IgnoreObserver<>(observer));
    }

    /**
     * Only termination reaches the downstream: onError and a() are forwarded, c drops every item.
     */
    static final class IgnoreObserver<T> implements Observer<T>, Disposable {
        final CompletableObserver downstream;
        /**
         * Assigned only in onSubscribe, which must come before any call to dispose or isDisposed.
         */
        Disposable upstream;

        IgnoreObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // The upstream handle is stored before this is passed downstream, so dispose() or isDisposed() called
            // from inside downstream.onSubscribe already reach it.
            upstream = disposable;
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            // items are ignored
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        /**
         * Disposal and its state query go straight to the upstream handle.
         */
        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
