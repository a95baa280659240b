package app.ixsanex.quiz

/**
 * Callbacks from the result pager screen.
 */
interface ResultPagerListener {
    fun onBackClicked()
    fun onNextClicked()
    fun onRetryClicked()
    fun onFinishClicked()
    /**
     * Called with both the question and the selected choice.
     */
    fun onTabPositionChanged(
        question: Question2,
        choice: Question2.Choice
    )

    fun onPageSelected(page: Int)
}
