/*
 * Callbacks for back, settings, retry, page finish, page selection and tab changes carrying a
 * question and choice.
 */
package app.ixsanex.quiz

interface ResultPagerListener {
    fun onBackClicked()
    fun onClickSetting()
    fun onRetryClicked()
    fun onPageFinished()
    fun onTabPositionChanged(
        question: R3QuestionUiState,
        choice: R3QuestionUiState.Choice
    )

    fun onPageSelected(page: Int)
}
