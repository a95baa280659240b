package app.word.entity

/** The result of adding generated words: the ids AddWordsMapper keeps, in response order. */
data class GeneratedChapter(val ids: List<String>)
