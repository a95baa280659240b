/*
 * Holds a Part 6 question unit's passage, timing, page and answer-enable state together with its
 * questions.
 */
package app.personalize.part6

data class PersonalizeToeicPart6QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val sentenceHtml: String = "",
    val beginTimeInMillis: Long = 0,
    val recommendedAnswerSeconds: String = "",
    val questions: List<PersonalizeToeicPart6QuestionUiState> = emptyList(),
    val descriptionEn: String,
) {
    /**
     * Maps displayId, not questionId, keeping question order.
     */
    val questionIds: List<String>
        get() = questions.map { it.displayId }
}
