/*
 * Describes one study session: its time span, each word shown with its answer, study type and
 * swipe count, and whether the words were user generated.
 */
package app.learning

import app.model.AnswerResult
import app.model.StudyType
import java.time.ZonedDateTime

data class BrimeTecInputData(
  val begin: ZonedDateTime,
  val end: ZonedDateTime,
  val words: List<WordInputData>,
  val isUserGenerated: Boolean,
) {

  data class WordInputData(
    val wordId: String,
    val displayedTimeMs: Long,
    val answerResult: AnswerResult,
    val studyType: StudyType,
    val swipeCount: Int,
    val englishText: String,
  )
}
