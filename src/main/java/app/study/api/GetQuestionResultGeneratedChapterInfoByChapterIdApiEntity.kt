/*
 * Same shape as the chapter entity, but filled by the generated-chapter mapper, whose progress
 * always carries isLocked as false.
 */
package app.study.api

import app.model.StudyType
import book.info.ChapterProgress

data class GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity(
    val generatedChapter: GeneratedChapter,
) {
    data class GeneratedChapter(
        val id: String,
        val name: String,
        val totalCount: Int,
        val orderNumber: Int,
        val wordStudyTypes: List<StudyType>,
        val progress: ChapterProgress,
    )
}
