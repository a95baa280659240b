/*
 * Holds one generated chapter's words from the chapter-words query.
 */
package app.words.mapping

import app.study.input.PartOfSpeech
import app.study.input.Proficiency

data class GetGeneratedWordsByChapterIdApiEntity(
    val words: List<GeneratedWord>,
) {
    /**
     * One word with its translations, part of speech and answer choices; audioUrl and proficiency
     * are null when absent.
     */
    data class GeneratedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
    )
}
