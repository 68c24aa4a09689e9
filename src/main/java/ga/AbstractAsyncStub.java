/*
 * A base for gRPC stubs whose static newStub helpers tag the call options with the ASYNC stub type
 * before the factory builds the stub.
 */
package ga;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

public abstract class AbstractAsyncStub<S extends AbstractAsyncStub<S>> extends AbstractStub<S> {

  protected AbstractAsyncStub(Channel handle, CallOptions options) {
    super(handle, options);
  }

  // Builds the instance with the options marked for asynchronous calls.
  public static <T extends AbstractStub<T>> T newStub(AbstractStub.StubFactory<T> factory, Channel handle, CallOptions options) {
    // withOption returns a new CallOptions, so the caller's options stay as they were.
    CallOptions defaultOptions = options.withOption(StubTypeOption.KEY, StubTypeOption.StubType.ASYNC);
    return factory.newStub(handle, defaultOptions);
  }

  /**
   * Same as newStub with options, but starting from CallOptions.DEFAULT as the options.
   */
  public static <T extends AbstractStub<T>> T newStub(AbstractStub.StubFactory<T> factory, Channel handle) {
    return newStub(factory, handle, CallOptions.DEFAULT);
  }

}
