package personalize.toeic.part7

internal interface Part7QuestionListener {
    fun onPreviousClick()
    fun onNextClick()
    fun onSubmitClick()
    fun onSkipClick()
    /**
     * Gets both the question and the chosen choice, so a choice can be matched to its own
     * question.
     */
    fun onChoiceSelected(part7QuestionUiState: PersonalizeToeicPart7QuestionUiState, part7ChoiceUiState: PersonalizeToeicPart7QuestionUiState.Choice)
    fun onPageSelected(page: Int)
}
