package personalize.toeic.part5

import app.ixsanex.log.ExplanationDisplayMode

/**
 * Callbacks from the quiz screens; onAnswerSelected passes the question and the tapped choice.
 */
interface QuizListener {
    fun onClose()
    fun onAnswerSelected(
        part5TestQuestion: ToeicPart5Question,
        part5TestQuestionChoice: PersonalizeToeicPart5QuestionUiState.Choice
    )

    fun onNext()
    fun onPrevious()
    fun onSubmit()
    fun onRetry()
    fun onError(explanationDisplayMode: ExplanationDisplayMode)
}
