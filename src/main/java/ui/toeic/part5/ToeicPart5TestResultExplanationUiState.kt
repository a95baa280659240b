/*
 * Immutable state for a TOEIC Part 5 result explanation: an outer holder with page, identifiers
 * and launch time, nesting one record per question and, inside each, one per answer choice.
 */
package ui.toeic.part5

import app.ixsanex.log.AnswerResult

/**
 * Every property has a default, so an instance can be built with no arguments: no questions, page
 * 0, empty identifiers and a launch time of 0.
 */
data class ToeicPart5TestResultExplanationUiState(
  val questions: List<QuestionUiState> = emptyList(),
  val currentPage: Int = 0,
  val questionId: String = "",
  val questionUnitId: String = "",
  val sessionId: String = "",
  val screenLaunchedAt: Long = 0,
) {

  data class QuestionUiState(
    val id: String,
    val title: String,
    val descriptionJa: String,
    val questionEn: String,
    val questionJa: String,
    val explanation: String,
    val choices: List<QuestionChoiceUiState>,
    val answeredSeconds: String,
    val recommendAnsweredSeconds: String,
    val diffTime: String,
    val caption: String,
    val isSolvedQuickly: Boolean,
    val isCorrect: Boolean,
    val resultSentenceEn: String,
  )

  data class QuestionChoiceUiState(
    val answerStatus: AnswerResult,
    val title: String,
    val englishContent: String,
    val japaneseContent: String,
  )
}
