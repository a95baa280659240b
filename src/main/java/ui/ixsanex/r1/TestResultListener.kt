/*
 * Callbacks for result-screen actions; the choice list calls onChoiceSelected only after a tap
 * passes its loading and answered checks.
 */
package ui.ixsanex.r1

import app.ixsanex.log.ExplanationDisplayMode

interface TestResultListener {
    fun onBack()
    fun onRetry()
    fun onNavigate(mode: ExplanationDisplayMode)
    fun onClose()
    fun onFinish()
    fun onShowExplanation()
    fun onChoiceSelected(
        question: R1QuestionUiState,
        choice: R1QuestionUiState.Choice
    )
}
