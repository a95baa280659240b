package app.content

/**
 * Constant names are lowercase, so name-based lookups such as valueOf need the exact lowercase
 * spelling.
 */
enum class JobState {
    waiting,
    enqueued,
    finished,
    unneeded;

    companion object {
        /** The state stored under [value] (a local row keeps the name); null when none matches. */
        fun fromString(value: String): JobState? = entries.firstOrNull { it.name == value }
    }
}
