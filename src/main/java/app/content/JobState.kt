package app.content

/**
 * Constant names are lowercase, so name-based lookups such as valueOf need the exact lowercase
 * spelling.
 */
enum class JobState {
    waiting,
    enqueued,
    finished,
    unneeded
}
