package ui.ixsanex.r2

/**
 * Callbacks from the explanation screen back to its owner.
 */
interface ExplanationListener {
    fun onBackPressed()
    fun onNextClicked()
    fun onExplanationClicked()
    fun onFinished()
    fun onAnswerSelected(question: QuestionUiState, choice: QuestionUiState.Choice)
    /**
     * page is a zero-based pager index.
     */
    fun onPageSelected(page: Int)
}
