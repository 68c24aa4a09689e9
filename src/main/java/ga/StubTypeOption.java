/*
 * Holds one call-option key whose values say which stub type started a call; only ASYNC exists.
 */
package ga;

import io.grpc.CallOptions;

/** The call option that tells which kind of stub made a call; gRPC's ClientCalls keeps it and its StubType package-private. */
public final class StubTypeOption {
    public static final CallOptions.Key<StubType> KEY = CallOptions.Key.create("internal-stub-type");

    public enum StubType {
        ASYNC
    }
}
