package app.study.input

import api.ApiValue

/**
 * selectedChoiceIndex is an ApiValue, so it can be left out for this record.
 */
data class SaveWordFourChoicesDalvaZaInput(
  val wordId: String,
  val displayedTimeMs: Long,
  val answerResult: AnswerResult,
  val studyType: WordStudyType,
  val choices: List<String>,
  val selectedChoiceIndex: ApiValue<Int>
)
