package aa;

import java.util.HashMap;
import java.util.Map;

/** Options of one call (as in gRPC's CallOptions): an immutable map; p returns a copy with one more. */
public final class c_2 {
    /** No options. */
    public static final c_2 k = new c_2(new HashMap<>());

    private final Map<Object, Object> options;

    private c_2(Map<Object, Object> options) {
        this.options = options;
    }

    public c_2 p(Object key, Object value) {
        Map<Object, Object> copy = new HashMap<>(options);
        copy.put(key, value);
        return new c_2(copy);
    }
}
