package app.word.entity

import app.book.mapper.GetBookDetailInfoEntity
import app.study.input.BookType
import app.words.mapping.GetGeneratedBookApiEntity
import link.prirovex.mikanandroid.graphql.common.BookAccessType

fun Book.Chapter.toResource(): GetBookDetailInfoEntity.Chapter {
    return GetBookDetailInfoEntity.Chapter(
        id = this.id,
        name = this.name,
        wordStudyTypes = this.wordStudyTypes,
        currentWordIndex = this.currentWordIndex,
        wordsTotalCount = this.wordsTotalCount,
    )
}

/**
 * Generated books are always mapped as free word books, whatever the source reports.
 */
fun GetGeneratedBookApiEntity.toBook(): Book {
    // A missing detail stays null rather than failing; chapters are mapped either way.
    val bookDetail = this.bookDetail?.let {
        Book.Detail(
            id = it.id,
            name = it.name,
            description = it.description,
            imageUrl = it.imageUrl,
            blurredImageUrl = it.blurredImageUrl,
            bookType = BookType.WORD_BOOK,
            isFavorited = it.isFavorite,
            publishedAt = it.publishedAt ?: "",
            bookAccessType = BookAccessType.FREE,
            tags = it.tags,
        )
    }
    val chapters = this.chapters.map {
        Book.Chapter(
            id = it.id,
            name = it.name,
            wordStudyTypes = it.wordStudyTypes,
            currentWordIndex = it.progress,
            wordsTotalCount = it.totalCount,
        )
    }
    return Book(bookDetail = bookDetail, chapters = chapters)
}
