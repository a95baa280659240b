/*
 * One record per word: its id, display time, answer result, study type and swipe count.
 */
package app.study.input

data class SaveWordCardDalvaZaInput(
  val wordId: String,
  val displayedTimeMs: Long,
  val answerResult: AnswerResult,
  val studyType: WordStudyType,
  val swipeCount: Int
)
