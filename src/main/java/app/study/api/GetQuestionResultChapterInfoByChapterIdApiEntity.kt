/*
 * Holds one chapter's details as the chapter-info mapper fills them, with progress carried as a
 * ChapterProgress built from the response.
 */
package app.study.api

import app.model.StudyType
import book.info.ChapterProgress

data class GetQuestionResultChapterInfoByChapterIdApiEntity(
    val chapter: Chapter,
) {
    data class Chapter(
        val id: String,
        val name: String,
        val totalCount: Int,
        val orderNumber: Int,
        val wordStudyTypes: List<StudyType>,
        val progress: ChapterProgress,
    )
}
