/*
 * Names a chapter and the words to add to it, with part of speech kept as a raw string.
 */
package app.word.entity

data class AddWordsInput(
    val chapterId: String,
    val words: List<Word>,
) {
    data class Word(
        val english: String,
        val japanese: String,
        val partOfSpeech: String,
    )
}
