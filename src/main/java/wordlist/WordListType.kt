package wordlist

/** What a word list shows (written from the online test's result, which lists a test's answered words). */
enum class WordListType {
    TEST_RESULT,
}
