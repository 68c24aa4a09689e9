// The missing type of the unused library copy in ua/ (RxJava 2's DisposableHelper).
package pa;

import java.util.concurrent.atomic.AtomicReference;

public enum b_2 implements ma.b_2 {
    DISPOSED;

    @Override
    public void d() {
    }

    @Override
    public boolean g() {
        return true;
    }

    public static boolean h(ma.b_2 d) {
        return d == DISPOSED;
    }

    /** True when current is unset; otherwise next is disposed. */
    public static boolean n(ma.b_2 current, ma.b_2 next) {
        if (current == null) {
            return true;
        }
        next.d();
        return false;
    }

    public static void b(AtomicReference<ma.b_2> field) {
        ma.b_2 old = field.getAndSet(DISPOSED);
        if (old != null && old != DISPOSED) {
            old.d();
        }
    }

    /** Sets d once; a second one, or one after disposal, is disposed. */
    public static void m(AtomicReference<ma.b_2> field, ma.b_2 d) {
        if (!field.compareAndSet(null, d)) {
            d.d();
        }
    }
}
