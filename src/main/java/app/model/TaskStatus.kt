package app.model

/** App-side status of a server task (mapped from BraviNexStatus in EnumMappers). */
enum class TaskStatus {
    NOT_STARTED,
    EXECUTING,
    COMPLETED,
    FAILED,
    SKIPPED,
    UNKNOWN__
}
