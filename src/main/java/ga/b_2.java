package ga;

import aa.c_2;
import aa.d_2;

/** A client stub bound to a channel and its call options (as in gRPC's AbstractStub). */
public abstract class b_2<S extends b_2<S>> {
    private final d_2 channel;
    private final c_2 callOptions;

    protected b_2(d_2 channel, c_2 callOptions) {
        this.channel = channel;
        this.callOptions = callOptions;
    }

    /** Makes a stub of type T. */
    public interface a_2<T extends b_2<T>> {
        T a(d_2 channel, c_2 callOptions);
    }
}
