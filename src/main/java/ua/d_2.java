package ua;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;

/**
 * Wraps an ObservableSource and emits its only item or a default item if it is
 * empty via a Single instance.
 *
 * @param <T> the value type
 */
public final class d_2<T> extends Single<T> {

    final ObservableSource<? extends T> a;
    final T b;

    /**
     * Constructs an instance with the given source and default value.
     *
     * @param source       the source ObservableSource instance
     * @param defaultValue the default value to emit if the source ObservableSource is empty
     */
    public d_2(ObservableSource<? extends T> source, T defaultValue) {
        a = source;
        b = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        a.subscribe(new a_2<>(observer, b));
    }

    static final class a_2<T> implements Observer<T>, Disposable {
        final SingleObserver<? super T> n;

        Disposable p;

        final T o;

        T q;

        /**
         * r is set once a terminal signal has gone downstream. Afterwards items and completion are
         * ignored, and a late error goes to ya.a_2.o instead.
         */
        boolean r;

        a_2(SingleObserver<? super T> downstream, T defaultValue) {
            n = downstream;
            o = defaultValue;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            if (DisposableHelper.validate(this.p, disposable)) {
                this.p = disposable;

                n.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (r) {
                return;
            }
            // A non-null q means one item was already seen, so any second item ends the sequence
            // with an error.
            if (this.q != null) {
                r = true;
                // Upstream is cancelled before the error is sent, and r drops anything that still
                // arrives.
                p.dispose();
                n.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            this.q = value;
        }

        @Override
        public void dispose() {
            p.dispose();
        }

        @Override
        public boolean isDisposed() {
            return p.isDisposed();
        }

        @Override
        public void onError(Throwable e) {
            if (r) {
                io.reactivex.plugins.RxJavaPlugins.onError(e);
                return;
            }
            r = true;
            n.onError(e);
        }

        /**
         * Source emits 5 then completes: success(5). Empty source with default 0: success(0).
         * Empty source with null default: NoSuchElementException.
         */
        @Override
        public void onComplete() {
            if (r) {
                return;
            }
            r = true;
            T v = this.q;
            // q is cleared before emitting so the held item is not kept after termination.
            this.q = null;
            if (v == null) {
                v = o;
            }
            if (v != null) {
                n.onSuccess(v);
            } else {
                n.onError(new NoSuchElementException());
            }
        }
    }
}
