/*
 * Declares the callbacks an implementer receives for back, settings, explanation, page and
 * answer-selection events.
 */
package ui.ixsanex.r2

interface ExplanationListener {
    fun onBackPressed()
    fun onClickSetting()
    fun onExplanationClicked()
    fun onPageFinished()
    fun onAnswerSelected(question: R2QuestionUiState, choice: R2QuestionUiState.Choice)
    fun onPageSelected(page: Int)
}
