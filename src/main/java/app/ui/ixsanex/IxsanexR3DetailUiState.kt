/*
 * Holds display state for a book question detail screen: book and chapter names, bilingual body
 * text, the questions with their choices, the current page and the question, unit and session ids.
 * Every field has a default, so an empty state exists before data loads.
 */
package app.ui.ixsanex

import app.ixsanex.log.AnswerResult

data class IxsanexR3DetailUiState(
  val bookName: String = "",
  val chapterName: String = "",
  val questions: List<QuestionUiState> = emptyList(),
  val bodyTextJa: String = "",
  val bodyTextEn: String = "",
  val currentPage: Int = 0,
  val questionId: String = "",
  val questionUnitId: String = "",
  val sessionId: String = "",
  val screenLaunchedAt: Long = 0,
  ) {
  /**
   * Each choice carries its own AnswerResult, alongside the question's overall isCorrect flag.
   */
  data class QuestionUiState(
    val id: String,
    val title: String,
    val questionEn: String,
    val questionJa: String,
    val explanation: String,
    val choices: List<QuestionChoiceUiState>,
    val isCorrect: Boolean,
  )

  data class QuestionChoiceUiState(
    val answerStatus: AnswerResult,
    val title: String,
    val englishContent: String,
    val japaneseContent: String,
  )
}
