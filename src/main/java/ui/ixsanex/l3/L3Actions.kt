/*
 * Declares the callbacks the screen raises for answering, explanation display settings, audio,
 * advancing and posting studied records.
 */
package ui.ixsanex.l3

import app.ixsanex.log.ExplanationDisplayMode

interface L3Actions {
    fun onChoiceSelected(question: L3QuestionUiState, choice: L3QuestionUiState.Choice)

    fun onShowSheetSettingChanged(mode: ExplanationDisplayMode)

    fun onNextQuestion()

    fun onPlayOrPauseAudio()

    fun onOpenExplain()

    fun onPostStudiedRecords()

    fun onExplainClosed()
}
