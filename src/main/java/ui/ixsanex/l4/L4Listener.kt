package ui.ixsanex.l4

import app.ixsanex.log.ExplanationDisplayMode

/**
 * L4 の演習画面の操作 (held by no file, written from its implementation in [L4Screen] and the calls of
 * [BottomSheetContent]).
 */
interface L4Listener {
    fun onClickBack()
    fun onClickSetting()
    fun onSelectExplanationDisplayType(type: ExplanationDisplayMode?)
    fun onClickChoice(singlePageUiState: L4QuestionUiState, choice: L4QuestionUiState.Choice)
    fun onClickNext()
    fun onExplanationButtonClicked()
    fun onClickPlayOrPause()
}
