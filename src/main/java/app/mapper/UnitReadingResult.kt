/*
 * Has the same fields as UnitListeningResult: optional audio, a sentence and an optional
 * translation.
 */
package app.mapper

data class UnitReadingResult(
    val audioUrl: String?,
    val sentence: StringComponent,
    val sentenceTranslated: StringComponent?
)
