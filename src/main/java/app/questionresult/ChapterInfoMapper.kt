package app.questionresult

import app.study.api.ChapterInfoResult
import app.study.api.GeneratedChapterInfoResult
import book.info.ChapterProgress
import link.prirovex.mikanandroid.graphql.common.AuthorInfo

internal fun ChapterInfoResult.toChapterInfo(): GetQuestionResultChapterInfoByChapterIdEntity {
    return GetQuestionResultChapterInfoByChapterIdEntity(
        chapter = chapter.run {
            GetQuestionResultChapterInfoByChapterIdEntity.Chapter(
                id = id,
                name = name,
                totalCount = totalCount,
                orderNumber = orderNumber,
                wordStudyTypes = wordStudyTypes,
                progress = ChapterProgress(
                    isCompletedQuickly = progress.isCompletedQuickly,
                    isUnitCompleted = false,
                    authors = progress.authors.map { authorInfo ->
                        AuthorInfo(
                            id = authorInfo.id,
                            name = authorInfo.name
                        )
                    }
                )
            )
        }
    )
}

/**
 * Same mapping as toChapterInfo but read from generatedChapter, so both query kinds give one
 * entity shape.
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
                progress = ChapterProgress(
                    isCompletedQuickly = progress.isCompletedQuickly,
                    isUnitCompleted = false,
                    authors = progress.authors.map { authorInfo ->
                        AuthorInfo(
                            id = authorInfo.id,
                            name = authorInfo.name
                        )
                    }
                )
            )
        }
    )
}
