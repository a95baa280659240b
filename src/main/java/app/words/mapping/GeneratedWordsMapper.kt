/*
 * Turns the generated-book GraphQL query result into a GetGeneratedBookApiEntity holding optional
 * book details and a chapter list. Book fields come from the generated-book fragment, and chapters
 * come from the response edges, each with its study types and progress converted to app types.
 */
package app.words.mapping

import app.graphql.GetGeneratedBookQuery
import app.graphql.toJcQuestionType
import book.info.ChapterProgress
import book.info.GetBookDetailInfoApiEntity.Chapter as GeneratedWordModel
import link.prirovex.mikanandroid.graphql.common.AuthorInfo
import link.mikan.mikanandroid.graphql.common.Tag

fun GetGeneratedBookQuery.Data.toGeneratedWords(): GetGeneratedBookApiEntity {
    // Null when the response is not a generated book; tags fall back to an empty list when the
    // published-book fragment or its tags are absent.
    val bookDetail = bookInterface.onGeneratedBook?.let { gb ->
        val tags = bookInterface.onPublishedBook?.tags?.map { tag ->
            Tag(id = tag.id, name = tag.name)
        } ?: emptyList()

        GetGeneratedBookApiEntity.BookDetail(
            id = gb.id,
            name = gb.name,
            imageUrl = gb.imageUrl,
            availability = gb.availability,
            description = gb.description,
            blurredImageUrl = gb.blurredImageUrl,
            lastStudiedAt = gb.progress?.generatedBookDetailBookProgress?.lastStudiedAt,
            publishedAt = gb.publishedAt,
            isFavorite = gb.isFavorite,
            tags = tags,
        )
    }

    // Chapters keep the edge order of the response; the chapter model has no orderNumber, so
    // nothing here sorts them.
    val chapters = generatedChaptersByGeneratedBookId.edges.map { edge ->
        val chapter = edge.node.generatedBookDetailChapterNode
        // Each study type is converted one to one by toJcQuestionType, so order and count match
        // the response.
        val words = chapter.wordStudyTypes.map { type ->
            type.toJcQuestionType()
        }
        val progress = chapter.progress

        // Every chapter is built with isLocked false; mastery and proficiencies come from the
        // response progress, one proficiency entry per response item in order.
        GeneratedWordModel(
            id = chapter.id,
            name = chapter.name,
            totalCount = chapter.totalCount,
            wordStudyTypes = words,
            progress = ChapterProgress(
                isMastered = progress.isMastered,
                isLocked = false,
                proficiencies = progress.proficiencies.map { proficiency ->
                    // word count paired with its proficiency level
                    AuthorInfo(
                        proficiency.generatedBookDetailChapterProficiency.totalCount,
                        proficiency.generatedBookDetailChapterProficiency.proficiency,
                    )
                },
            ),
        )
    }
    return GetGeneratedBookApiEntity(
        bookDetail = bookDetail,
        chapters = chapters,
    )
}
