/*
 * Holds a listening result's audio URL, headline and choice text components.
 */
package app.mapper

data class ListeningResult(
    val audioUrl: String,
    val headline: TextComponent,
    val choices: TextComponent,
)
