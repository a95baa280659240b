/*
 * Callbacks for result-screen navigation, retry, explanation, answer choice and page changes.
 */
package app.toeic.part6

interface ToeicPart6ResultListener {
    fun onBackClicked()
    fun onNextClicked()
    fun onRetryClicked()
    fun onShowExplanation()

    fun onAnswerSelected(question: ToeicPart6QuestionUiState, choice: ToeicPart6QuestionUiState.Choice)

    fun onPageSelected(page: Int)
}
