/*
 * Holds what the sentence test result explanation screen shows: the passage in English and
 * Japanese, audio, session and question identifiers, and timing text. Every field has a default,
 * so an empty state exists before data loads.
 */
package exam.sentence

import app.ixsanex.log.AnswerResult

data class ExamSentenceTestResultExplanationUiState(
  val questions: List<QuestionUiState> = emptyList(),
  val bodyTextEn: String = "",
  val bodyTextJa: String = "",
  val audioUrl: String = "",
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
) {
  data class QuestionUiState(
    val id: String,
    val title: String,
    val resultSentenceHtml: String,
    val explanation: String,
    val choices: List<QuestionChoiceUiState>,
    val isCorrect: Boolean,
  )

  /**
   * Each choice pairs its AnswerResult status with English and Japanese content.
   */
  data class QuestionChoiceUiState(
    val answerStatus: AnswerResult,
    val title: String,
    val englishContent: String,
    val japaneseContent: String,
  )
}
