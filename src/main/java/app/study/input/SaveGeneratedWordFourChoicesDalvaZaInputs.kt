/*
 * Bundles four-choice answer records with begin and end strings.
 */
package app.study.input

data class SaveGeneratedWordFourChoicesDalvaZaInputs(
    val begin: String,
    val end: String,
    val records: List<SaveGeneratedWordFourChoicesDalvaZaInput>
)
