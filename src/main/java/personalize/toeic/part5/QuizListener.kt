package personalize.toeic.part5

import app.ixsanex.log.ExplanationDisplayMode

/**
 * Callbacks from the quiz screens; onAnswerSelected passes the question and the tapped choice.
 * The practice screen's listener implements the screen's taps (its members below); the list's
 * onAnswerSelected and onClose hand on to them.
 */
interface QuizListener {
    fun onClose() = onClickBack()
    fun onAnswerSelected(
        part5TestQuestion: ToeicPart5Question,
        part5TestQuestionChoice: PersonalizeToeicPart5QuestionUiState.Choice
    ) = onClickChoice(part5TestQuestion, part5TestQuestionChoice)

    fun onNext() {}
    fun onPrevious() {}
    fun onSubmit()
    fun onRetry() {}
    fun onError(explanationDisplayMode: ExplanationDisplayMode?)
    fun onClickBack()
    fun onClickSetting()
    fun onPageFinished()
    fun onExplanationButtonClicked()
    fun onClickChoice(singlePageUiState: ToeicPart5Question, choice: PersonalizeToeicPart5QuestionUiState.Choice)
}
