/*
 * Models one question as immutable value objects: a Question carries the same item in six reading
 * and listening formats, each with its own choice list and result, plus the vocabulary words it
 * uses. As data classes, instances compare by field values and are changed by copy. The nested
 * types are not inner, so they keep no reference to an enclosing Question.
 */
package app.mapper

import app.model.CardStatus
import app.model.PartOfSpeech

/**
 * All six format fields are non-null, so building a Question needs every format filled.
 */
data class Question(
    val id: String,
    val displayId: String,
    val orderNumber: Int,
    val readingUnitChoices: QuestionComponentReadingUnitChoices,
    val readingChoices: QuestionComponentReadingChoices,
    val readingPhraseOrder: QuestionComponentReadingPhraseOrder,
    val listeningUnitChoices: QuestionComponentListeningUnitChoices,
    val listeningChoices: QuestionComponentListeningChoices,
    val listeningChoicesWithSentenceHTML: QuestionComponentListeningChoicesWithSentenceHTML,
    val words: List<QuestionWord>
) {

    data class QuestionComponentReadingUnitChoices(
        val result: ReadingResult,
        val sentenceReadingUnitChoices: TextComponent,
        val choices: List<Choice>
    )

    data class QuestionComponentListeningUnitChoices(
        val result: ListeningResult,
        val sentenceListeningUnitChoices: TextComponent,
        val choices: List<Choice>
    )

    /**
     * The caption is a separate string from recommendedAnswerSeconds, so the two are not kept
     * consistent here.
     */
    data class QuestionComponentReadingChoices(
        val result: ReadingResult,
        val sentenceReadingChoices: TextComponent,
        val choices: List<Choice>,
        val recommendedAnswerSeconds: Int,
        val recommendedAnswerSecondsCaption: String
    )

    data class QuestionComponentListeningChoices(
        val result: ListeningResult,
        val choices: List<Choice>,
        val imageUrl: String?,
        val combinedAudioUrl: String,
        val recommendedAnswerSeconds: Int
    )

    /**
     * rearrangedChoices is kept apart from choices, and nothing here ties its length or order to
     * them.
     */
    data class QuestionComponentReadingPhraseOrder(
        val result: ReadingResult,
        val sentencePhraseOrder: TextComponent,
        val choices: List<Choice>,
        val rearrangedChoices: List<String>,
        val recommendedAnswerSeconds: Int,
        val recommendedAnswerSecondsCaption: String
    )

    /**
     * The fields are in a different order than in the sibling classes, which matters when
     * constructing by position.
     */
    data class QuestionComponentListeningChoicesWithSentenceHTML(
        val sentenceListeningChoicesWithHTML: TextComponent,
        val recommendedAnswerSeconds: Int,
        val choices: List<Choice>,
        val result: ListeningResultWithSentence
    )

    data class QuestionWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>,
        val proficiency: CardStatus,
        val isStocked: Boolean
    )

    data class Choice(
        val id: String,
        val text: String,
        val translated: String,
        val isCorrect: Boolean
    )
}
