/*
 * Converts the API's book detail response into GetBookDetailInfoEntity. It copies the book fields
 * one to one. The published and for-school sections are converted only when present, and each
 * chapter is rebuilt in turn. The caller supplies getTicketLeftCount, which is invoked once per
 * chapter with that chapter's id, so a book with 12 chapters triggers 12 calls.
 */
package app.book.mapper

import book.info.GetBookDetailInfoApiEntity
import link.prirovex.mikanandroid.graphql.common.BookSummary

/**
 * The bookDetail ulid is not set here, so it keeps its empty default.
 */
fun GetBookDetailInfoApiEntity.toBookDetailInfo(
    getTicketLeftCount: (String) -> Int
): GetBookDetailInfoEntity = GetBookDetailInfoEntity(
    bookDetail = GetBookDetailInfoEntity.BookDetail(
        id = bookDetail.id,
        name = bookDetail.name,
        description = bookDetail.description,
        imageUrl = bookDetail.imageUrl,
        blurredImageUrl = bookDetail.blurredImageUrl,
        bookType = bookDetail.bookType,
        isFavorite = bookDetail.isFavorite,
        publishedAt = bookDetail.publishedAt,
        availability = bookDetail.availability,
    ),
    publishedBook = publishedBook?.run {
        // The safe call with run yields null when the response has no published section, which
        // leaves hasPublishedBook false on the result.
        GetBookDetailInfoEntity.PublishedBook(
            audioPlayerResourceAvailability = audioPlayerResourceAvailability,
            isOnlyPhraseWordBook = isOnlyPhraseWordBook,
            progress = progress,
            tags = tags,
            authors = authors,
            publishers = publishers,
            audioResourceCategory = audioResourceCategory,
            ebookResources = ebookResources.map {
                // The BookSummary arguments are passed by position, not by name, so their order
                // must match the constructor's parameter order or fields would be silently
                // swapped.
                BookSummary(it.id, it.fileUrl, it.imageUrl, it.description, it.title, it.availability, it.publishedAt, it.pageIndex)
            },
            isLearningFeatureAvailable = isLearningFeatureAvailable,
        )
    },
    forSchoolBook = forSchoolBook?.run {
        // This mirrors the published conversion but has no authors or publishers. Both sections
        // are mapped independently, so both can be present at once.
        GetBookDetailInfoEntity.ForSchoolBook(
            audioPlayerResourceAvailability = audioPlayerResourceAvailability,
            progress = progress,
            tags = tags,
            audioResourceCategory = audioResourceCategory,
            ebookResources = ebookResources.map {
                BookSummary(it.id, it.fileUrl, it.imageUrl, it.description, it.title, it.availability, it.publishedAt, it.pageIndex)
            },
            isLearningFeatureAvailable = isLearningFeatureAvailable,
            isOnlyPhraseWordBook = isOnlyPhraseWordBook,
        )
    },
    chapters = chapters.map { chapter ->
        GetBookDetailInfoEntity.Chapter(
            id = chapter.id,
            name = chapter.name,
            totalCount = chapter.totalCount,
            wordStudyTypes = chapter.wordStudyTypes,
            progress = chapter.progress,
            ticketLeftCount = getTicketLeftCount(chapter.id)
        )
    }
)
