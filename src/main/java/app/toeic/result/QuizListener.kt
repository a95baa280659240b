/*
 * Callbacks a quiz screen fires for choice taps, question navigation, finishing, closing, skipping
 * and explanation display mode.
 */
package app.toeic.result

import app.ixsanex.log.ExplanationDisplayMode

interface QuizListener {

    fun onChoiceSelected(question: L2QuestionUiState, choice: L2QuestionUiState.Choice)

    fun onNext()

    fun onPrevious()

    fun onFinish()

    fun onNavigate(mode: ExplanationDisplayMode)

    fun onClose()

    fun onSkip()
}
