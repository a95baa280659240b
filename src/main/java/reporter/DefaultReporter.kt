package reporter

/** The Reporter that ThrowableSuppressor.createReporter makes by default. */
class DefaultReporter : Reporter
