/*
 * Converts two API chapter-info results into the same
 * GetQuestionResultChapterInfoByChapterIdEntity, so callers get one chapter shape whichever result
 * they hold. Each mapping copies the six chapter fields one to one and changes no value.
 */
package app.questionresult

import app.study.api.GetQuestionResultChapterInfoByChapterIdApiEntity as ChapterInfoResult
import app.study.api.GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity as GeneratedChapterInfoResult

/**
 * Uses run on chapter so that id, name and the other fields resolve against chapter, not against
 * the receiver itself.
 */
internal fun ChapterInfoResult.toChapterInfo(): GetQuestionResultChapterInfoByChapterIdEntity {
    return GetQuestionResultChapterInfoByChapterIdEntity(
        chapter = chapter.run {
            GetQuestionResultChapterInfoByChapterIdEntity.Chapter(
                id = id,
                name = name,
                totalCount = totalCount,
                orderNumber = orderNumber,
                wordStudyTypes = wordStudyTypes,
                progress = progress
            )
        }
    )
}

/**
 * Does the same copy as toChapterInfo, but it reads from generatedChapter.
 */
internal fun GeneratedChapterInfoResult.toChapterInfoFromSummary(): GetQuestionResultChapterInfoByChapterIdEntity {
    return GetQuestionResultChapterInfoByChapterIdEntity(
        chapter = generatedChapter.run {
            GetQuestionResultChapterInfoByChapterIdEntity.Chapter(
                id = id,
                name = name,
                totalCount = totalCount,
                orderNumber = orderNumber,
                wordStudyTypes = wordStudyTypes,
                progress = progress
            )
        }
    )
}
