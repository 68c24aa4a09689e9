package ga;

/** The call option that tells which kind of stub made a call (as in gRPC's ClientCalls). */
public final class c_2 {
    public static final Object c = "internal-stub-type";

    public enum a_2 {
        ASYNC
    }
}
