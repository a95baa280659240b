/*
 * Declares the callbacks a Part 7 screen raises for navigation, submission, answer choice and page
 * selection.
 */
package ui.toeic.part7

interface Part7ActionListener {
    fun onSubmit()
    fun onNext()
    fun onPrevious()
    fun onFinish()
    fun onAnswerSelected(question: ToeicPart7QuestionUiState, choice: ToeicPart7QuestionUiState.Choice)
    fun onPageSelected(page: Int)
}
