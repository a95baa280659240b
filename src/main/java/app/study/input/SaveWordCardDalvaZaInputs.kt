/*
 * Wraps a begin and end string around the list of word card records.
 */
package app.study.input

data class SaveWordCardDalvaZaInputs(
  val begin: String,
  val end: String,
  val records: List<SaveWordCardDalvaZaInput>
)
