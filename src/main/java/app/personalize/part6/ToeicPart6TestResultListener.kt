package app.personalize.part6

/**
 * Callbacks from the Part 6 result screen to its host, which owns navigation and state changes.
 */
interface ToeicPart6TestResultListener {

    fun onCloseClick()

    fun onRetryClick()

    fun onExplanationClick()

    fun onSubmitClick()

    fun onQuestionAnswered(
        question: PersonalizeToeicPart6QuestionUiState,
        choice: PersonalizeToeicPart6QuestionUiState.Choice
    )

    fun onPageSelected(page: Int)
}
