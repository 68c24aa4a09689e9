/*
 * Hands out the wrapped value once; later consume() calls return null, which a wrapped null also
 * returns.
 */
package app.core;

public final class ConsumableValue<T> {

    private final T value;
    private boolean consumed;

    public final T consume() {
        T result;
        if (this.consumed) {
            result = null;
        } else {
            this.consumed = true;
            result = this.value;
        }
        return result;
    }

    public ConsumableValue(T value) {
        this.value = value;
    }
}
