/*
 * Receives choice taps from the phrase exam screen, with their question.
 */
package exam.phrase

interface ExamPhraseListener {
    fun onItemClick(question: ExamPhraseQuestionUiState, choice: ExamPhraseQuestionUiState.Choice)
}
