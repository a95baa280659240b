/*
 * Holds a channel and a set of call options, both fixed at construction. Each with* method leaves
 * this stub unchanged and asks the subclass's build for a new stub of the same type S, carrying
 * the same channel and the changed options.
 */
package stub;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.b_2;

import java.util.concurrent.Executor;

import base.Preconditions;

public abstract class StubBase<S extends StubBase<S>> {

    private final Channel channel;

    private final CallOptions callOptions;


    /**
     * Both arguments go through Preconditions.checkNotNull before the final fields are set.
     */
    protected StubBase(Channel channel, CallOptions callOptions) {
        this.channel = Preconditions.checkNotNull(channel, "channel");
        this.callOptions = Preconditions.checkNotNull(callOptions, "callOptions");
    }

    /**
     * Called by every with* method; subclasses return a new stub of their own type built from the
     * given channel and options.
     */
    protected abstract S build(Channel channel, CallOptions callOptions);


    public interface StubFactory<T extends StubBase<T>> {

        T create(Channel channel, CallOptions callOptions);

    }

    /*
        *
        * Returns the {@link CallOptions} used by this stub.
        *
        */
    public final CallOptions getCallOptions() {

        return callOptions;

    }


    /**
     * The new stub gets the options returned by callOptions.l(param); this stub's options stay as
     * they were.
     */
    public final S withParam(b_2 param) {

        return build(channel, callOptions.l(param));

    }

    /**
     * Returns a new stub whose calls use the given {@link Executor}.
     */
    public final S withExecutor(Executor executor) {

        return build(channel, callOptions.withExecutor(executor));

    }





}
