/*
 * Declares the practice screen's taps; the screen implements them in one object that forwards each
 * tap to its view models.
 */
package personalize.toeic.part2

import app.ixsanex.log.ExplanationDisplayMode

// Written from its caller (PersonalizeToeicPart2Screen's object): the practice screen's taps.
interface PersonalizeToeicPart2Listener {
    fun onDialogCheckToggled()
    fun onDialogDismissed()
    /**
     * Null comes from the display-mode dialog's first action; the others pass ALL, ONLY_MISTAKE or
     * NOT_SHOW.
     */
    fun onExplanationDisplayModeSelected(explanationDisplayMode: ExplanationDisplayMode?)
    fun onDialogConfirmed()
    fun onPlayOrPauseButtonClicked()
    fun onBackButtonClicked()
    fun onSettingButtonClicked()
    fun onNextButtonClicked()
    fun onExplanationButtonClicked()
    /**
     * Called only while the unit is unanswered; the don't-know button passes the last choice.
     */
    fun onChoiceClicked(singlePageUiState: PersonalizeToeicPart2QuestionUiState, choice: PersonalizeToeicPart2QuestionUiState.Choice)
}
