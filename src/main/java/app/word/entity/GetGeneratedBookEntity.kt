/*
 * Models a book as optional details plus its chapters, with defaults so that Book() can be built
 * with no arguments.
 */
package app.word.entity

import app.model.StudyType
import book.info.ChapterProgress
import link.mikan.mikanandroid.graphql.common.Tag

/**
 * bookDetail is nullable but defaults to a BookDetail of blank strings, so callers may see either
 * null or placeholder details.
 */
data class Book(
    val bookDetail: BookDetail? = BookDetail(),
    val chapters: List<Chapter> = emptyList(),
) {
    /**
     * When not given, the enums default to BookType.UNKNOWN__ and Availability.FREE.
     */
    data class BookDetail(
        val id: String = "",
        val name: String = "",
        val description: String = "",
        val imageUrl: String = "",
        val blurredImageUrl: String = "",
        val bookType: app.study.input.BookType = app.study.input.BookType.UNKNOWN__,
        val isFavorite: Boolean = false,
        val publishedAt: String = "",
        val availability: app.study.input.Availability = app.study.input.Availability.FREE,
        val tags: List<Tag> = emptyList(),
    )

    data class Chapter(
        val id: String,
        val name: String,
        val totalCount: Int,
        val wordStudyTypes: List<StudyType>,
        val progress: ChapterProgress,
    )
}
