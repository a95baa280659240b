package filter

/** Which marks the Realm-era word list shows with its words (written from the rank-up result): each answer's result. */
enum class WordFilter {
    TEST_RESULT,
}
