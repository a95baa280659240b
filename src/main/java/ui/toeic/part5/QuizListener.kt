/*
 * Callbacks from the Part 5 quiz screen for navigation, submitting, finishing, and selecting a
 * choice.
 */
package ui.toeic.part5

import app.ixsanex.log.ExplanationDisplayMode

interface QuizListener {
    fun onBackClick()
    fun onNavigate(mode: ExplanationDisplayMode)
    fun onPreviousClick()
    fun onNextClick()
    fun onSubmit()
    fun onFinish()

    fun onChoiceSelected(question: ToeicPart5QuestionUiState, choice: ToeicPart5QuestionUiState.Choice)
}
