package tracking

/**
 * Where an older pro screen was opened from (written from its callers: the subscribe screen puts it
 * as "key_from", its view model reports it with the page and the purchase).
 */
enum class ProExplainSource {
    NOT_IMPLEMENTED,
    LIMITED_OFFER,
    USER_GENERATED_WORDS,
    STUDY_SETTING,
    CATEGORY,
    SKIP_ON_EXAM,
    TEST_RESULT,
    AFTER_TUTORIAL,
    // the drawer home's TopFragment: a Pro book from the time view, relearning today's words
    TIME_BASE,
    TODAY_LEARNED,
}
