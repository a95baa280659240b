/*
 * Groups the questions that share one story audio, image and answer timing, together with the
 * selected page index.
 */
package app.toeic.part3and4

data class ToeicPart3AndPart4QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val imageUrl: String? = null,
    val storyAudioUrl: String = "",
    val beginTimeInMillis: Long = 0,
    val recommendedAnswerSeconds: String = "",
    val questions: List<ToeicPart3AndPart4QuestionUiState> = listOf(),
) {
    /**
     * Built from each question's displayId, not its questionId.
     */
    val questionIds: List<String>
        get() = questions.map { it.displayId }
}
