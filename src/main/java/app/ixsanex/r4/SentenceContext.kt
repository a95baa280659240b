/*
 * Bundles two read-only strings into one value with structural equality.
 */
package app.ixsanex.r4

data class SentenceContext(
    val preSentence: String,
    val postSentence: String,
)
