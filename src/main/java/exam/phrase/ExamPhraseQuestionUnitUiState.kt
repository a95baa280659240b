package exam.phrase

/** One question unit of the phrase exam on screen: its questions, when it was shown and how it was answered. */
data class ExamPhraseQuestionUnitUiState(
    val id: String = "",
    val startTime: Long = 0,
    val answerStatus: AnswerResult = AnswerResult.NONE,
    val questions: List<ExamPhraseQuestionUiState> = emptyList(),
)
