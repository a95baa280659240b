/*
 * Display state for a unit of questions. displayIds is recomputed from questions on each read, so
 * the tab titles and the pager's page count always match the question list.
 */
package ui.ixsanex.l7

data class L7QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val description: String = "",
    val imageUrl: String? = null,
    val storyAudioUrl: String = "",
    val beginTimeInMillis: Long = 0,
    val recommendedAnswerSeconds: String = "",
    val questions: List<L7QuestionUiState> = listOf(),
) {
    val displayIds: List<String> get() = questions.map { it.displayId }
}
