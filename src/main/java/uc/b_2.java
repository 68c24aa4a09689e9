// The missing type of the unused library copy in subscriptions/ (RxJava 1's Exceptions).
package uc;

import java.util.List;

public final class b_2 {
    public static void c(List<? extends Throwable> errors) {
        rx.exceptions.Exceptions.throwIfAny(errors);
    }
}
