package ui.toeic.part5

/** One Part 5 question unit on screen: its questions, when it was shown and how it was answered. */
data class QuizSection(
    val id: String = "",
    val orderNumber: Int = 1,
    val answerResult: ToeicAnswerResult = ToeicAnswerResult.NONE,
    val startTime: Long = 0,
    val questions: List<ToeicPart5QuestionUiState> = emptyList(),
)
