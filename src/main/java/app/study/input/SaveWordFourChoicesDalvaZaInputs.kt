/*
 * Wraps a begin and end string around the list of four-choice records.
 */
package app.study.input

data class SaveWordFourChoicesDalvaZaInputs(
  val begin: String,
  val end: String,
  val records: List<SaveWordFourChoicesDalvaZaInput>
)
