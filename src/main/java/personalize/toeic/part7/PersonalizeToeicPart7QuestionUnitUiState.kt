/*
 * One Part 7 reading unit: its HTML passage, timing values and the questions asked about it.
 */
package personalize.toeic.part7

internal data class PersonalizeToeicPart7QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val sentenceHtml: String = "",
    val beginTimeInMillis: Long = 0L,
    val recommendedAnswerSeconds: String = "",
    val questions: List<PersonalizeToeicPart7QuestionUiState> = emptyList(),
    val descriptionEn: String = "",
) {
    /**
     * Keeps question order; returns an empty list when there are no questions.
     */
    fun getDisplayIds() = questions.map { it.displayId }
}
