/*
 * Pairs a headline with a sentence, each a typed StringComponent.
 */
package app.mapper

data class ReadingResult(
    val headline: StringComponent,
    val sentence: StringComponent
)
