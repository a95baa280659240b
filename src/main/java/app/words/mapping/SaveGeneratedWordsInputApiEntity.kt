/*
 * Carries a chapter id and its ordered words for the save-generated-words request.
 */
package app.words.mapping

import app.study.input.PartOfSpeech

data class SaveGeneratedWordsInputApiEntity(
    val chapterId: String,
    val words: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
    )
}
