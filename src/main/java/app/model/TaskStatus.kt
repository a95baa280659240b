package app.model

/** Status of a server-side task; UNKNOWN__ stands for any value this app does not know. */
enum class TaskStatus {
    NOT_STARTED,
    EXECUTING,
    COMPLETED,
    FAILED,
    SKIPPED,
    UNKNOWN__
}
