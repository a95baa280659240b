/*
 * Pairs a piece of text with its TextType.
 */
package app.mapper

data class StringComponent(
    val text: String,
    val type: TextType
)
