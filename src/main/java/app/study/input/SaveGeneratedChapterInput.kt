/*
 * Holds a chapter id and name, both required non-null strings.
 */
package app.study.input

data class SaveGeneratedChapterInput(
    val chapterId: String,
    val name: String
)
