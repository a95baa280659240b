/*
 * Static helpers that build stubs through a StubFactory, marking every call option set they pass
 * on as coming from an ASYNC stub.
 */
package stub;

import io.grpc.CallOptions;
import io.grpc.Channel;

public abstract class AbstractStub<S extends AbstractStub<S>> extends StubBase<S> {

    protected AbstractStub(Channel channel, CallOptions callOptions) {
        super(channel, callOptions);
    }

    public static <T extends StubBase<T>> T newStub(

            StubFactory<T> factory, Channel channel) {

        return newStubWithOptions(factory, channel, CallOptions.DEFAULT);

    }

    /**
     * The options are copied with STUB_TYPE_KEY set to ASYNC before the factory builds the stub;
     * newStub passes CallOptions.DEFAULT here.
     */
    public static <T extends StubBase<T>> T newStubWithOptions(StubFactory<T> factory, Channel channel, CallOptions callOptions) {
        return factory.create(channel, callOptions.withOption(StubOptions.STUB_TYPE_KEY, StubOptions.StubType.ASYNC));
    }


}
