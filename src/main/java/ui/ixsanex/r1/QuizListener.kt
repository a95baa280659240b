package ui.ixsanex.r1

import app.ixsanex.log.ExplanationDisplayMode

/**
 * R1 の演習画面の操作 (held by no file, written from its implementation in [R1Screen] and the
 * calls of [QuizContent]).
 */
interface QuizListener {
    fun onClickBack()
    fun onClickSetting()
    fun onNavigate(mode: ExplanationDisplayMode?)
    fun onPageFinished()
    fun onFinish()
    fun onExplanationButtonClicked()
    fun onClickChoice(singlePageUiState: R1QuestionUiState, choice: R1QuestionUiState.Choice)
}
