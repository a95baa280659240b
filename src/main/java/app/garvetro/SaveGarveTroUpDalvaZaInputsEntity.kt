/*
 * Holds one study session's time range, study type and answer records as data that the mapper
 * copies into the API entity.
 */
package app.garvetro

import app.study.input.WordStudyType
import java.io.Serializable
import java.time.ZonedDateTime

/**
 * Implements Serializable along with its nested record type, so a whole session can be serialized
 * as one object.
 */
data class SaveGarveTroUpDalvaZaInputsEntity(
  val begin: ZonedDateTime,
  val end: ZonedDateTime,
  val wordStudyType: WordStudyType,
  val records: List<SaveWordFourChoiceDalvaZaInput>
) : Serializable {
  /**
   * 4択ワードの回答記録
   */
  data class SaveWordFourChoiceDalvaZaInput(
    val wordId: String,
    val choices: List<String>,
    val displayedTimeMs: Long = 0L,
    val selectedChoiceIndex: Int? = null,
    val isCorrect: Boolean = false,
    val isSkip: Boolean = false
  ) : Serializable
}
