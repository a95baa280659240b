/*
 * Declares the user actions the question screen reports back: closing, submitting, explanation
 * dialog actions, picking a choice, skipping, and moving between questions.
 */
package ui.ixsanex.l4

import app.ixsanex.log.ExplanationDisplayMode
import ui.ixsanex.l4.L4QuestionUiState as QuestionUiState

interface QuestionListener {
    fun onClose()
    fun onSubmit()
    fun onDialogAction(action: ExplanationDisplayMode)
    fun onChoiceSelected(targetQuestion: QuestionUiState, targetChoice: QuestionUiState.Choice)
    fun onSkip()
    fun onPreviousQuestion()
    fun onNextQuestion()
}
