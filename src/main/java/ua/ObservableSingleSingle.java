/*
 * Reduces an ObservableSource to a Single that succeeds with the source's only item, or with a
 * default when the source is empty. Each subscription wraps the downstream SingleObserver in a
 * SingleElementObserver and subscribes that wrapper to the source. The wrapper keeps the first
 * item in value and a done flag, which onNext, onError and onComplete share on the assumption that
 * the source calls them one at a time. Success is decided only at completion, while a second item
 * or an upstream error ends the Single early with onError.
 */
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
public final class ObservableSingleSingle<T> extends Single<T> {

    final ObservableSource<? extends T> source;
    final T defaultValue;

    /**
     * Constructs an instance with the given source and default value.
     *
     * @param source       the source ObservableSource instance
     * @param defaultValue the default value to emit if the source ObservableSource is empty
     */
    public ObservableSingleSingle(ObservableSource<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new SingleElementObserver<>(observer, defaultValue));
    }

    static final class SingleElementObserver<T> implements Observer<T>, Disposable {
        final SingleObserver<? super T> downstream;

        Disposable upstream;

        final T defaultValue;

        /**
         * null means no item has arrived yet; RxJava 2 sources may not emit null, so a stored item
         * is never null.
         */
        T value;

        /**
         * done is set once a terminal signal has gone downstream. Afterwards items and completion are
         * ignored, and a late error goes to RxJavaPlugins.onError instead.
         */
        boolean done;

        SingleElementObserver(SingleObserver<? super T> downstream, T defaultValue) {
            this.downstream = downstream;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // DisposableHelper.validate accepts the handle only if none is stored yet; a second
            // handle is disposed and reported instead, and the downstream is not called again.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;

                // The downstream receives this wrapper, so its disposal goes through dispose()
                // below to the upstream handle.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            // A non-null value means one item was already seen, so any second item ends the sequence
            // with an error.
            if (this.value != null) {
                done = true;
                // Upstream is cancelled before the error is sent, and done drops anything that still
                // arrives.
                upstream.dispose();
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            // Example: the source emits 1 then 2; 1 is stored here, 2 takes the branch above, and
            // the Single fails with IllegalArgumentException instead of succeeding.
            this.value = value;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                io.reactivex.plugins.RxJavaPlugins.onError(e);
                return;
            }
            // Set before forwarding, so a signal that arrives while downstream.onError runs is
            // already treated as late.
            done = true;
            downstream.onError(e);
        }

        /**
         * Source emits 5 then completes: success(5). Empty source with default 0: success(0).
         * Empty source with null default: NoSuchElementException.
         */
        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            T v = this.value;
            // value is cleared before emitting so the held item is not kept after termination.
            this.value = null;
            if (v == null) {
                v = defaultValue;
            }
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }
    }
}
