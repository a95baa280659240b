/*
 * Bundles a begin string, an end string and a list of records.
 */
package app.study.input

data class SavePersonalizedWordFourChoicesDalvaZaInputs(
  val begin: String,
  val end: String,
  val records: List<SavePersonalizedWordFourChoicesDalvaZaInput>
)
