package app.personalize.part6

/**
 * Callbacks from the Part 6 result screen to its host, which owns navigation and state changes.
 */
interface ToeicPart6TestResultListener {

    fun onCloseClick() = onClickBack()

    fun onRetryClick() {}

    fun onExplanationClick() = onClickFinish()

    fun onSubmitClick() = onClickFinish()

    fun onQuestionAnswered(
        question: PersonalizeToeicPart6QuestionUiState,
        choice: PersonalizeToeicPart6QuestionUiState.Choice
    ) = onClickChoice(question, choice)

    fun onPageSelected(page: Int)

    // The practice screen's taps (its listener implements these; the sheet's answer and submit hand on to them)
    fun onClickBack()
    fun onClickSetting()
    fun onClickFinish()
    fun onPageFinished()
    fun onClickChoice(_uiState: PersonalizeToeicPart6QuestionUiState, choice: PersonalizeToeicPart6QuestionUiState.Choice)
}
