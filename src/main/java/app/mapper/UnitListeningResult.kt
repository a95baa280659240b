/*
 * Listening result with optional audio, a sentence and an optional translated sentence.
 */
package app.mapper

data class UnitListeningResult(
    val audioUrl: String?,
    val sentence: StringComponent,
    val sentenceTranslated: StringComponent?
)
