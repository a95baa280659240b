package reporter

/** What app.util.errors.ThrowableSuppressor.createReporter returns; it calls no member of it. Written from that call. */
interface Reporter

/** The reporter ThrowableSuppressor.createReporter makes. */
open class DefaultReporter : Reporter
