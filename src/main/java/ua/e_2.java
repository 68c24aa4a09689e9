package ua;

import ja.j_2;
import ja.k_2;
import ja.l_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Asynchronously subscribes Observers to the source ObservableSource on the specified scheduler.
 *
 * @param <T> the value type
 */
public final class e_2<T> extends ua.a_2<T, T> {

    final l_2 o;

    public e_2(j_2<T> source, l_2 scheduler) {
        super(source);
        o = scheduler;
    }

    @Override
    public void j(final k_2<? super T> observer) {
        final a_2<T> parent = new a_2<>(observer);

        // The observer gets its handle before the task is scheduled, so it can cancel even before
        // the source is subscribed.
        observer.b(parent);

        // The handle from scheduling is stored in the parent itself, so d() also cancels a
        // subscription that has not run yet.
        parent.e(o.b(new b_2(parent)));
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
            e_2.this.n.d(n);
        }
    }

    static final class a_2<T>
            extends AtomicReference<ma.b_2>
            implements k_2<T>, ma.b_2 {

        final k_2<? super T> n;

        /**
         * Two slots: o holds the upstream handle received in b, and this reference holds the
         * scheduled task's handle. d() clears both.
         */
        final AtomicReference<ma.b_2> o;

        a_2(k_2<? super T> downstream) {
            n = downstream;
            o = new AtomicReference<>();
        }

        @Override
        public void d() {
            pa.b_2.b(o);
            pa.b_2.b(this);
        }

        @Override
        public boolean g() {
            // Checks only the task slot, not o.
            return pa.b_2.h(get());
        }

        void e(ma.b_2 disposable) {
            pa.b_2.m(this, disposable);
        }

        @Override
        public void b(ma.b_2 disposable) {
            pa.b_2.m(o, disposable);
        }

        /**
         * Signals pass through unchanged on whatever thread the source emits them.
         */
        @Override
        public void c(T value) {
            n.c(value);
        }

        @Override
        public void onError(Throwable e) {
            n.onError(e);
        }

        @Override
        public void a() {
            n.a();
        }
    }
}
