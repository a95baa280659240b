package app.toeic.part2

import app.ixsanex.log.ExplanationDisplayMode

/** The part 2 practice screen's taps, as ToeicPart2Screen implements and QuizContent calls them. */
interface PartListener {
    fun onDialogCheckboxClicked()
    fun onDialogOkClicked()
    fun onExplanationDisplaySelected(mode: ExplanationDisplayMode?)
    fun onDialogDismissed()
    fun onClickPlayOrPause()
    fun onCloseClicked()
    fun onSettingButtonClicked()
    fun onNextButtonClicked()
    fun onExplanationButtonClicked()
    fun onChoiceClicked(singlePageUiState: ToeicPart2QuestionUiState, choice: ToeicPart2QuestionUiState.Choice)
}
