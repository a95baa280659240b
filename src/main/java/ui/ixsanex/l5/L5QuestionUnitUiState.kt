/*
 * Holds one question unit: its story, image, audio, paging and timing state, and its questions;
 * displayIds recomputes the questions' display ids, in question order, on every read.
 */
package ui.ixsanex.l5

data class L5QuestionUnitUiState(
    val id: String = "",
    val orderNumber: Int = 1,
    val enableAnswer: Boolean = false,
    val selectedPageIndex: Int = 0,
    val description: String = "",
    val imageUrl: String? = null,
    val storyAudioUrl: String = "",
    val beginTimeInMillis: Long = 0L,
    val recommendedAnswerSeconds: String = "",
    val questions: List<L5QuestionUiState> = emptyList(),
) {
    val displayIds: List<String>
        get() = questions.map { it.displayId }
}
