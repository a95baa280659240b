package app.model

/** Remote feature switches; each is read from Remote Config under its key. */
object FeatureFlag {
    enum class Item(val key: String) {
        ONE_HOUR_REVIEW("one_hour_review"),
        REPORT_QUESTION("report_question"),
        AUTO_PLAY("auto_play"), // the four-choice quiz shows the word explanation after an answer
    }

    enum class Home(val key: String) {
        BOOK_LIST("home_book_list"),
        WORD_REGISTRATION("home_word_registration"),
        TOEIC("home_toeic"),
    }
}
