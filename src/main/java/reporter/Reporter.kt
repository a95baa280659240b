package reporter

/** What ThrowableSuppressor.createReporter hands out; no caller reads a member of it. */
interface Reporter
