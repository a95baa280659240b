package filter

/** Which of the list's words the word list shows (written from its caller, which shows them all). */
enum class WordListFilter {
    ALL,
}
