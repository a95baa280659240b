package personalize.toeic.part7

internal interface Part7QuestionListener {
    fun onPreviousClick()
    fun onNextClick() {}
    fun onSubmitClick() = onClickFinish()
    fun onSkipClick() {}
    /**
     * Gets both the question and the chosen choice, so a choice can be matched to its own
     * question.
     */
    fun onChoiceSelected(part7QuestionUiState: PersonalizeToeicPart7QuestionUiState, part7ChoiceUiState: PersonalizeToeicPart7QuestionUiState.Choice) =
        onClickChoice(part7QuestionUiState, part7ChoiceUiState)
    fun onPageSelected(page: Int)
    // The practice screen's taps (its listener implements these; the sheet's submit and choice hand on to them)
    fun onClickSetting()
    fun onClickFinish()
    fun onPageFinished()
    fun onClickChoice(_uiState: PersonalizeToeicPart7QuestionUiState, choice: PersonalizeToeicPart7QuestionUiState.Choice)
}
