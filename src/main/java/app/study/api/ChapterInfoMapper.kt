package app.study.api

import app.graphql.GetQuestionResultChapterInfoByIdQuery
import app.graphql.toStudyType
import book.info.ChapterProgress
import link.prirovex.mikanandroid.graphql.common.AuthorInfo

/**
 * GraphQL の GetQuestionResultChapterInfoByIdQuery.GetQuestionResultChapterInfoByIdData を GetQuestionResultChapterInfoByChapterIdApiEntity に変換
 */
fun GetQuestionResultChapterInfoByIdQuery.GetQuestionResultChapterInfoByIdData.toChapterInfo(): GetQuestionResultChapterInfoByChapterIdApiEntity {
    // The response nests the chapter twice; c is the inner object whose fields are copied one to
    // one.
    val c = this.chapter.chapter
    return GetQuestionResultChapterInfoByChapterIdApiEntity(
        chapter = GetQuestionResultChapterInfoByChapterIdApiEntity.Chapter(
            id = c.id,
            name = c.name,
            totalCount = c.totalCount,
            orderNumber = c.orderNumber,
            wordStudyTypes = c.wordStudyTypes.map { it.toStudyType() },
            progress = ChapterProgress(
                completed = c.progress.completed,
                inProgress = false,
                authors = c.progress.authors.map {
                    // Arguments are positional, name first and id second, so swapping them would
                    // silently exchange both string fields.
                    AuthorInfo(
                        it.questionResultChapterProficiency.name,
                        it.questionResultChapterProficiency.id,
                    )
                },
            ),
        ),
    )
}
