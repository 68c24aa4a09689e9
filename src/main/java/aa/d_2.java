package aa;

/** A connection that calls run on (as in gRPC's Channel). */
public abstract class d_2 {
}
