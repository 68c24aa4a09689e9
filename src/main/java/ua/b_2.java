package ua;

import ja.j_2;
import ja.k_2;

/**
 * Ignores the items of an ObservableSource and signals only its completion or error
 * as a Completable.
 *
 * @param <T> Item type
 */
public final class b_2<T> extends ja.b_2 {

    final j_2<T> a;

    /**
     * @param source the ObservableSource whose items are ignored
     */
    public b_2(j_2<T> source) {
        a = source;
    }

    @Override
    public void j(ja.d_2 observer) {
        a.d(new a_2<>(observer));
    }

    /**
     * Only termination reaches the downstream: onError and a() are forwarded, c drops every item.
     */
    static final class a_2<T> implements k_2<T>, ma.b_2 {
        final ja.d_2 n;
        ma.b_2 o;

        a_2(ja.d_2 downstream) {
            n = downstream;
        }

        @Override
        public void b(ma.b_2 disposable) {
            // The upstream handle is stored before this is passed downstream, so d() or g() called
            // from inside n.b already reach it.
            o = disposable;
            n.b(this);
        }

        @Override
        public void c(T value) {
            // items are ignored
        }

        @Override
        public void onError(Throwable t) {
            n.onError(t);
        }

        @Override
        public void a() {
            n.a();
        }

        /**
         * Disposal and its state query go straight to the upstream handle.
         */
        @Override
        public void d() {
            o.d();
        }

        @Override
        public boolean g() {
            return o.g();
        }
    }
}
