/*
 * Holds a listening result's audio URL, headline and sentence text components.
 */
package app.mapper

data class ListeningResultWithSentenceHTML(
    val audioUrl: String,
    val headline: TextComponent,
    val sentence: TextComponent,
)
