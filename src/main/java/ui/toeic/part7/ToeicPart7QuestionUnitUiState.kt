/*
 * Holds one question unit's passage HTML, timing values, answer flag and questions, and lists the
 * questions' display ids in order; descriptionEn has no default, so every construction must pass
 * it.
 */
package ui.toeic.part7

data class ToeicPart7QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val sentenceHtml: String = "",
    val beginTimeInMillis: Long = 0L,
    val recommendedAnswerSeconds: String = "",
    val questions: List<ToeicPart7QuestionUiState> = listOf(),
    val descriptionEn: String,
) {
    val questionDisplayIds: List<String>
        get() = this.questions.map {
            it.displayId
        }
}
