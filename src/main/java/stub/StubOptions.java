package stub;

import io.grpc.CallOptions;

import java.util.logging.Logger;

import base.Strings;

/**
 * Call options shared by the stubs.
 */
public final class StubOptions {

    private static final Logger LOGGER = Logger.getLogger(StubOptions.class.getName());

    /**
     * Set from the GRPC_CLIENT_CALL_REJECT_RUNNABLE environment variable.
     */
    static boolean REJECT_RUNNABLE = !Strings.isNullOrEmpty(
            System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"))
            && Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));

    /**
     * The {@link io.grpc.CallOptions.Key<StubType>} that tells which type of stub makes a call.
     */
    static final CallOptions.Key<StubType> STUB_TYPE_KEY = CallOptions.Key.create(
            "internal-stub-type");

    private StubOptions() {
        // Prevent instantiation.
    }

    /**
     * The type of stub that makes a call.
     */
    enum StubType {
        /**
         * AbstractStub tags the stubs it creates with ASYNC.
         */
        BLOCKING,
        FUTURE,
        ASYNC,
    }
}
