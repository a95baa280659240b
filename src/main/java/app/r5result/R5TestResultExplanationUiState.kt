/*
 * Immutable state for a result explanation view: questions with nested choice state, Japanese and
 * English body text, the current page, identifiers and timing strings. Every field has a default,
 * so an empty instance can exist before data arrives.
 */
package app.r5result

import app.ixsanex.log.AnswerResult

data class R5TestResultExplanationUiState(
  val questions: List<QuestionUiState> = emptyList(),
  val bodyTextJa:String = "",
  val bodyTextEn:String = "",
  val currentPage: Int = 0,
  val questionId: String = "",
  val questionUnitId: String = "",
  val sessionId: String = "",
  val firstQuestionNumber: String = "",
  val lastQuestionNumber: String = "",
  val answeredTime: String = "",
  val recommendAnsweredSeconds: String = "",
  val caption: String = "",
  val diffTime: String = "",
  val isSolvedQuickly: Boolean = false,
  val screenLaunchedAt: Long = 0L,
) {
  /**
   * One entry per question, with its choices in display order.
   */
  data class QuestionUiState(
    val id: String,
    val title : String,
    val questionEn : String,
    val explanation : String,
    val choices : List<QuestionChoiceUiState>,
    val isCorrect: Boolean,
  )
  data class QuestionChoiceUiState(
    val answerStatus: AnswerResult,
    val title : String,
    val englishContent : String,
    val japaneseContent : String,
  )
}
