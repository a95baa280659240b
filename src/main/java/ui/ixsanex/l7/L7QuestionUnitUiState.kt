package ui.ixsanex.l7

/**
 * selectedPageIndex indexes both displayIds and questions, which are expected to match in length.
 */
internal data class L7QuestionUnitUiState(
    val id: String,
    val orderNumber: Int,
    val enableAnswer: Boolean,
    val selectedPageIndex: Int,
    val description: String,
    val imageUrl: String,
    val storyAudioUrl: String,
    val beginTimeInMillis: Long,
    val displayIds: List<String>,
    val questions: List<L7QuestionUiState>,
)
