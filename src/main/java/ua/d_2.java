package ua;

import ja.j_2;
import ja.k_2;
import ja.m_2;
import ja.o_2;

import java.util.NoSuchElementException;

/**
 * Wraps an ObservableSource and emits its only item or a default item if it is
 * empty via a Single instance.
 *
 * @param <T> the value type
 */
public final class d_2<T> extends m_2<T> {

    final j_2<? extends T> a;
    final T b;

    /**
     * Constructs an instance with the given source and default value.
     *
     * @param source       the source ObservableSource instance
     * @param defaultValue the default value to emit if the source ObservableSource is empty
     */
    public d_2(j_2<? extends T> source, T defaultValue) {
        a = source;
        b = defaultValue;
    }

    @Override
    public void m(o_2<? super T> observer) {
        a.d(new a_2<>(observer, b));
    }

    static final class a_2<T> implements k_2<T>, ma.b_2 {
        final o_2<? super T> n;

        ma.b_2 p;

        final T o;

        T q;

        /**
         * r is set once a terminal signal has gone downstream. Afterwards items and completion are
         * ignored, and a late error goes to ya.a_2.o instead.
         */
        boolean r;

        a_2(o_2<? super T> downstream, T defaultValue) {
            n = downstream;
            o = defaultValue;
        }

        @Override
        public void b(ma.b_2 disposable) {
            if (pa.b_2.n(this.p, disposable)) {
                this.p = disposable;

                n.b(this);
            }
        }

        @Override
        public void c(T value) {
            if (r) {
                return;
            }
            // A non-null q means one item was already seen, so any second item ends the sequence
            // with an error.
            if (this.q != null) {
                r = true;
                // Upstream is cancelled before the error is sent, and r drops anything that still
                // arrives.
                p.d();
                n.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            this.q = value;
        }

        @Override
        public void d() {
            p.d();
        }

        @Override
        public boolean g() {
            return p.g();
        }

        @Override
        public void onError(Throwable e) {
            if (r) {
                ya.a_2.o(e);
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
        public void a() {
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
