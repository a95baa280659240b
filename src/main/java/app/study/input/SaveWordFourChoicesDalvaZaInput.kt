package app.study.input

import com.apollographql.apollo3.api.Optional

/**
 * selectedChoiceIndex is an Optional, so it can be left out for this record.
 */
data class SaveWordFourChoicesDalvaZaInput(
  val wordId: String,
  val displayedTimeMs: Long,
  val answerResult: AnswerResult,
  val studyType: WordStudyType,
  val choices: List<String>,
  val selectedChoiceIndex: Optional<Int>
)
