/*
 * Holds one chapter's result data: id, name, total count, order number, study types per word and
 * progress, where entries in wordStudyTypes may be null.
 */
package app.questionresult

import app.model.StudyType
import book.info.ChapterProgress

data class GetQuestionResultChapterInfoByChapterIdEntity(
    val chapter: Chapter
) {
    data class Chapter(
        val id: String,
        val name: String,
        val totalCount: Int,
        val orderNumber: Int,
        val wordStudyTypes: List<StudyType?>,
        val progress: ChapterProgress
    )
}
