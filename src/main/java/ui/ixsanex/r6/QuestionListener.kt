/*
 * Callbacks for the question sheet; each has an empty default, so implementers override only the
 * events they need.
 */
package ui.ixsanex.r6

import app.ixsanex.log.ExplanationDisplayMode

@Suppress("EmptyFunctionBlock")
interface QuestionListener {
    fun onBack() {}
    fun onSubmit() {}
    fun onError(error: ExplanationDisplayMode) {}
    fun onChoiceSelected(question: R6QuestionUiState, choice: R6QuestionUiState.Choice) {}
    fun onFinish() {}
    fun onPrevious() {}
    fun onNext() {}
}
