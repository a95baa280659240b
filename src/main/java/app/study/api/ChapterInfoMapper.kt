/*
 * Copies the chapter node from the chapter-info query into the entity, converting each study type
 * with toJcQuestionType and rebuilding progress as a ChapterProgress whose proficiency entries are
 * AuthorInfo values.
 */
package app.study.api

import app.graphql.GetQuestionResultChapterInfoByIdQuery
import app.graphql.toJcQuestionType
import book.info.ChapterProgress
import link.prirovex.mikanandroid.graphql.common.AuthorInfo

/**
 * GraphQL の GetQuestionResultChapterInfoByIdQuery.GetQuestionResultChapterInfoByIdData を GetQuestionResultChapterInfoByChapterIdApiEntity に変換
 */
fun GetQuestionResultChapterInfoByIdQuery.Data.toChapterInfo(): GetQuestionResultChapterInfoByChapterIdApiEntity {
    // Every field below comes from this single node, and the study type and proficiency lists keep
    // their length, one output entry per input entry.
    val c = this.chapter.questionResultChapterNode
    // Unlike the generated-chapter mapper, the locked flag here is taken from the response instead
    // of being fixed.
    return GetQuestionResultChapterInfoByChapterIdApiEntity(
        chapter = GetQuestionResultChapterInfoByChapterIdApiEntity.Chapter(
            id = c.id,
            name = c.name,
            totalCount = c.totalCount,
            orderNumber = c.orderNumber,
            wordStudyTypes = c.wordStudyTypes.map { it.toJcQuestionType() },
            progress = ChapterProgress(
                isMastered = c.progress.isMastered,
                isLocked = c.progress.isLocked,
                proficiencies = c.progress.proficiencies.map {
                    // Arguments are positional, the count first and its proficiency second.
                    AuthorInfo(
                        it.questionResultChapterProficiency.totalCount,
                        it.questionResultChapterProficiency.proficiency,
                    )
                },
            ),
        ),
    )
}
