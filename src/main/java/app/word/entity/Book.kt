package app.word.entity

import app.model.StudyType

/**
 * A user-generated book with its chapters; written from its callers (BookDetailUiState's
 * user-generated state, BookMapper's Chapter.toResource).
 */
data class Book(
    val bookDetail: BookDetail = BookDetail(),
    val chapters: List<Chapter> = emptyList(),
) {
    data class BookDetail(
        val id: String = "",
        val name: String = "",
    )

    data class Chapter(
        val id: String,
        val name: String,
        val wordStudyTypes: List<StudyType>,
        val currentWordIndex: Int,
        val wordsTotalCount: Int,
    )
}
