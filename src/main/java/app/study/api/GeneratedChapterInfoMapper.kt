package app.study.api

import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery
import app.graphql.toStudyType
import book.info.ChapterProgress
import link.prirovex.mikanandroid.graphql.common.AuthorInfo

/**
 * GraphQL の GetQuestionResultGeneratedChapterInfoByIdQuery.GetQuestionResultData を GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity に変換
 */
fun GetQuestionResultGeneratedChapterInfoByIdQuery.GetQuestionResultData.toGeneratedChapterInfo(): GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity {
    // The response nests the generated chapter twice; gc is the inner object copied field by
    // field.
    val gc = this.generatedChapter.generatedChapter
    return GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity(
        generatedChapter = GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity.GeneratedChapter(
            id = gc.id,
            name = gc.name,
            totalCount = gc.totalCount,
            orderNumber = gc.orderNumber,
            wordStudyTypes = gc.wordStudyTypes.map { it.toStudyType() },
            progress = ChapterProgress(
                completed = gc.progress.completed,
                inProgress = false,
                authors = gc.progress.authors.map {
                    // Positional arguments: the proficiency name goes first and its id second, in
                    // the same order as in the chapter mapper.
                    AuthorInfo(
                        it.questionResultChapterProficiency.name,
                        it.questionResultChapterProficiency.id
                    )
                }
            )
        )
    )
}
