/*
 * Converts book data between API entities and the Book model. Chapters map one to one in both
 * directions. A generated-book API entity becomes a Book whose detail, when present, gets fixed
 * type and availability values.
 */
package app.word.entity

import app.book.mapper.GetBookDetailInfoEntity
import app.study.input.BookType
import app.words.mapping.GetGeneratedBookApiEntity
import app.study.input.Availability

fun Book.Chapter.toResource(): GetBookDetailInfoEntity.Chapter {
    return GetBookDetailInfoEntity.Chapter(
        id = this.id,
        name = this.name,
        wordStudyTypes = this.wordStudyTypes,
        progress = this.progress,
        totalCount = this.totalCount,
    )
}

fun GetGeneratedBookApiEntity.toBook(): Book {
    // A null detail stays null, so the resulting Book can have chapters but no detail.
    val bookDetail = this.bookDetail?.let {
        // The book type is always WORD_BOOK and availability is always FREE, whatever the source
        // holds. A missing publishedAt becomes an empty string rather than null.
        Book.BookDetail(
            id = it.id,
            name = it.name,
            description = it.description,
            imageUrl = it.imageUrl,
            blurredImageUrl = it.blurredImageUrl,
            bookType = BookType.WORD_BOOK,
            isFavorite = it.isFavorite,
            publishedAt = it.publishedAt ?: "",
            availability = Availability.FREE,
            tags = it.tags,
        )
    }
    // Chapters keep their source order. An empty list gives a Book with no chapters.
    val chapters = this.chapters.map {
        Book.Chapter(
            id = it.id,
            name = it.name,
            wordStudyTypes = it.wordStudyTypes,
            progress = it.progress,
            totalCount = it.totalCount,
        )
    }
    return Book(bookDetail = bookDetail, chapters = chapters)
}
