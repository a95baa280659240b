/*
 * Holds a question unit's passage HTML, timing and answer state, plus its questions.
 */
package app.toeic.part6

data class ToeicPart6QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val sentenceHtml: String = "",
    val beginTimeInMillis: Long = 0,
    val recommendedAnswerSeconds: String = "",
    val questions: List<ToeicPart6QuestionUiState> = emptyList(),
    val descriptionEn: String
) {

    /**
     * Lists the displayId, not the questionId, of each question, in the order the questions are
     * held.
     */
    val questionIds: List<String>
        get() = questions.map { it.displayId }
}
