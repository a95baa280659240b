package analytics

/** Where the pro explanation was opened from (written from its callers). */
enum class ProExplainSource { USER_GENERATED_WORDS }
