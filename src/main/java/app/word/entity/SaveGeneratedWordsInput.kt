/*
 * Carries the words to save into one chapter, with the part of speech kept as a raw string.
 */
package app.word.entity

data class SaveGeneratedWordsInput(val chapterId: String, val words: List<Word>) {

    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: String,
    )
}
