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
public final class b_2<T> extends io.reactivex.Completable {

    final ObservableSource<T> a;

    /**
     * @param source the ObservableSource whose items are ignored
     */
    public b_2(ObservableSource<T> source) {
        a = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        a.subscribe(new a_2<>(observer));
    }

    /**
     * Only termination reaches the downstream: onError and a() are forwarded, c drops every item.
     */
    static final class a_2<T> implements Observer<T>, Disposable {
        final CompletableObserver n;
        Disposable o;

        a_2(CompletableObserver downstream) {
            n = downstream;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // The upstream handle is stored before this is passed downstream, so d() or g() called
            // from inside n.b already reach it.
            o = disposable;
            n.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            // items are ignored
        }

        @Override
        public void onError(Throwable t) {
            n.onError(t);
        }

        @Override
        public void onComplete() {
            n.onComplete();
        }

        /**
         * Disposal and its state query go straight to the upstream handle.
         */
        @Override
        public void dispose() {
            o.dispose();
        }

        @Override
        public boolean isDisposed() {
            return o.isDisposed();
        }
    }
}
