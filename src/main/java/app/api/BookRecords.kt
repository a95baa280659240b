package app.api

import app.study.input.Availability
import app.study.input.BookType

/**
 * Books found by a search; an entry is null where the result is not a published book.
 * Written from its callers (app/content/BookMapper.kt, search/repository, the onboarding search view model).
 */
data class BookRecords(val books: List<BookRecord?>) {
    data class BookRecord(
        val id: String,
        val name: String,
        val imageUrl: String,
        val type: BookType,
        val availability: Availability,
        val tags: List<Tag>,
    )

    data class Tag(val id: String, val name: String)
}
