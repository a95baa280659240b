/*
 * Carries a chapter id and name for the chapter-save request.
 */
package app.words.mapping

data class SaveGeneratedChapterInputApiEntity(
    val chapterId: String,
    val name: String,
)
