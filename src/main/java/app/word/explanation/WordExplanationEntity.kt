/*
 * Holds a word's explanation HTML and two reference URLs, each null by default.
 */
package app.word.explanation

data class WordExplanationEntity(
    val originalHtml: String? = null,
    val satsumaUrl: String? = null,
    val weblioUrl: String? = null,
)
