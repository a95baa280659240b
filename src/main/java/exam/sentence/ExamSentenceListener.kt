/*
 * Callbacks the sentence exam screen invokes for navigation, select, retry, choice picks and page
 * changes.
 */
package exam.sentence

interface ExamSentenceListener {
    fun onNextClick()
    fun onPrevClick()
    fun onSelectClick()
    fun onRetryClick()
    fun onChoiceSelected(
        question: ExamSentenceQuestionUiState,
        choice: ExamSentenceQuestionUiState.Choice
    )

    fun onPageSelected(page: Int)
}
