/*
 * Builds the generated-chapter entity from its query node, mirroring the chapter mapper field for
 * field: study types go through toJcQuestionType, and progress becomes a ChapterProgress with one
 * AuthorInfo per proficiency entry.
 */
package app.study.api

import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery
import app.graphql.toJcQuestionType
import book.info.ChapterProgress
import link.prirovex.mikanandroid.graphql.common.AuthorInfo

/**
 * GraphQL の GetQuestionResultGeneratedChapterInfoByIdQuery.GetQuestionResultData を GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity に変換
 */
fun GetQuestionResultGeneratedChapterInfoByIdQuery.GetQuestionResultData.toGeneratedChapterInfo(): GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity {
    // Proficiency entries are read through questionResultChapterProficiency, the same selection
    // the chapter mapper uses, so both build ChapterProgress the same way.
    val gc = this.generatedChapter.questionResultGeneratedChapterNode
    // The result's progress always has isLocked set to false whatever the response holds, since
    // only the mastered flag is read from it.
    return GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity(
        generatedChapter = GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity.GeneratedChapter(
            id = gc.id,
            name = gc.name,
            totalCount = gc.totalCount,
            orderNumber = gc.orderNumber,
            wordStudyTypes = gc.wordStudyTypes.map { it.toJcQuestionType() },
            progress = ChapterProgress(
                isMastered = gc.progress.isMastered,
                isLocked = false,
                proficiencies = gc.progress.proficiencies.map {
                    // Positional arguments: the count goes first and its proficiency second, in
                    // the same order as in the chapter mapper.
                    AuthorInfo(
                        it.questionResultChapterProficiency.totalCount,
                        it.questionResultChapterProficiency.proficiency
                    )
                }
            )
        )
    )
}
