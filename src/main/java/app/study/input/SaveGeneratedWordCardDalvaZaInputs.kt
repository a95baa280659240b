/*
 * Bundles card answer records with begin and end strings.
 */
package app.study.input

data class SaveGeneratedWordCardDalvaZaInputs(
    val begin: String,
    val end: String,
    val records: List<SaveGeneratedWordCardDalvaZaInput>
)
