/*
 * Holds one question unit's display state, including its sentence, timing and paging values and
 * its questions; descriptionEn has no default, so callers must always pass it.
 */
package app.ixsanex.quiz

data class R3QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val sentenceHtml: String = "",
    val beginTimeInMillis: Long = 0L,
    val recommendedAnswerSeconds: String = "",
    val questions: List<R3QuestionUiState> = emptyList(),
    val descriptionEn: String, // 設問文
) {
    /**
     * Returns the display ids, not the questionId values, in question order.
     */
    fun getQuestionIds(): List<String> {
        return questions.map { it.displayId }
    }
}
