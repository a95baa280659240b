/*
 * Holds a word explanation's HTML and two URLs, each nullable and null by default.
 */
package app.questiondetail.data

data class GetWordExplanationApiEntity(
    val originalHtml: String? = null,
    val satsumaUrl: String? = null,
    val weblioUrl: String? = null,
)
