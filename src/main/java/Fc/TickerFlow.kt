package Fc

/**
 * Written from its callers (the my words book's add-word view model): the text checks a word's
 * English and Japanese pass before they are sent.
 */
object TickerFlow {
    /** Blank text, or text holding control characters, can't be registered. */
    fun containsIllegal(text: String): Boolean = text.isBlank() || text.any { it.isISOControl() }

    /** The text's length in UTF-8 bytes, which the length limits count. */
    fun byteLength(text: String): Int = text.toByteArray(Charsets.UTF_8).size
}
