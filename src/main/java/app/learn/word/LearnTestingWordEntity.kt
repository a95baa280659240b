/*
 * Holds one quiz word: English and Japanese text, an optional audio URL, its part of speech,
 * answer choices in both languages, and a stocked flag.
 */
package app.learn.word

import app.model.PartOfSpeech

data class LearnTestingWordEntity(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    /**
     * 出題に対しての選択肢
     */
    val englishChoices: List<String>,
    /**
     * 出題に対しての選択肢
     */
    val japaneseChoices: List<String>,
    val isStocked: Boolean,
)
