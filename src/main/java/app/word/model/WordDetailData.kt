/*
 * Holds an optional HTML explanation and two optional URLs, each defaulting to null.
 */
package app.word.model

data class WordDetailData(
    val explanationHtml: String? = null,
    val satsumaUrl: String? = null,
    val weblioUrl: String? = null,
)
