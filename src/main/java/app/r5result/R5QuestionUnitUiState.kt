package app.r5result

/**
 * descriptionEn has no default, so every construction must supply it.
 */
data class R5QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val sentenceHtml: String = "",
    val beginTimeInMillis: Long = 0,
    val recommendedAnswerSeconds: String = "",
    val questions: List<R5QuestionUiState> = listOf(),
    val descriptionEn: String,
) {
    /**
     * Returns displayId rather than questionId, in the same order as questions.
     */
    fun getQuestionIds(): List<String> = questions.map { it.displayId }
}
