package ui.ixsanex.l6

import app.ixsanex.log.ExplanationDisplayMode

/**
 * L6クイズ画面のイベントリスナー
 */
interface QuizListener {
    /**
     * 選択肢を選択した
     */
    fun onChoiceSelected(question: L6QuestionUiState, choice: L6QuestionUiState.Choice)

    /**
     * 戻るボタンを押した
     */
    fun onBackClick()

    /**
     * 再読み込みボタンを押した
     */
    fun onReloadClick()

    /**
     * リンクを押した
     */
    fun onLinkClick(explanationDisplayMode: ExplanationDisplayMode)

    /**
     * SKIPボタンを押した
     */
    fun onSkipClick()

    /**
     * SUBMITボタンを押した
     */
    fun onSubmitClick()

    /**
     * 次へ進むボタンを押した
     */
    fun onNextClick()

    /**
     * 前へ戻るボタンを押した
     */
    fun onPreviousClick()
}
