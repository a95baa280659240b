/*
 * Holds generated words. Each word has English and Japanese forms, a part of speech, an optional
 * audio URL and proficiency, and answer choices in both languages.
 */
package app.word.entity

import app.study.input.PartOfSpeech
import app.study.input.Proficiency

data class GeneratedWords(val words: List<Word>) {

    data class Word(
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
