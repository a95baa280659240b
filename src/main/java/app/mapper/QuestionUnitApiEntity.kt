/*
 * Describes one question unit: its type, its unit-level reading and listening components, and the
 * Question objects it contains, compared by value.
 */
package app.mapper

data class QuestionUnitApiEntity(
    val id: String,
    val displayId: String,
    val orderNumber: Int,
    val questionType: QuestionType,
    val readingUnitChoices: QuestionReadingUnitChoices,
    val readingUnitChoicesWithSingleResultSentence: QuestionReadingUnitChoicesWithSingleResultSentence,
    val listeningUnitChoices: QuestionListeningUnitChoices,
    val questions: List<Question>,
)
