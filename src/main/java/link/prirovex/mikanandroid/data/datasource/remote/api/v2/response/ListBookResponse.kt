/*
 * Maps the JSON of a list-books response to domain Book objects. ListBookResponse wraps Data,
 * whose PublishedBook entries each carry nested Tag items. toPublishedBook walks those entries and
 * picks a Book subtype from each entry's bookType string.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import app.content.Book
import app.content.PlanTier
import app.home.model.BookTag
import app.time.parseDateTime
import app.util.normalizeId
import kotlinx.serialization.Serializable

@Serializable
data class ListBookResponse(val data: Data) {
    @Serializable
    data class Data(val listBooks: List<PublishedBook>) {
        /**
         * All fields are non-null strings or lists with no defaults, so each must appear in every
         * JSON entry for decoding to succeed.
         */
        @Serializable
        data class PublishedBook(
            val id: String,
            val imageUrl: String,
            val name: String,
            val bookType: String,
            val availability: String,
            val publishedAt: String,
            val tags: List<Tag>
        ) {
            @Serializable
            data class Tag(
                val id: String,
                val name: String
            )
        }
    }
}

/**
 * Yields one Book per entry, in the same order; a bookType outside the two matched strings becomes
 * Book.UnknownBook rather than being dropped. A tag whose id normalizeId returns null for gets an
 * empty ulid.
 */
fun ListBookResponse.toPublishedBook(): List<Book> = data.listBooks.map { bookItem ->
    when (bookItem.bookType) {
        "QUESTION_BOOK" -> Book.QuestionBook(
            id = bookItem.id,
            name = bookItem.name,
            imageUrl = bookItem.imageUrl,
            availability = PlanTier.fromAvailability(bookItem.availability),
            tags = bookItem.tags.map { BookTag(id = it.id, ulid = normalizeId(it.id) ?: "", name = it.name) },
            publishedAt = parseDateTime(bookItem.publishedAt)
        )
        "WORD_BOOK" -> Book.WordBook(
            id = bookItem.id,
            name = bookItem.name,
            imageUrl = bookItem.imageUrl,
            availability = PlanTier.fromAvailability(bookItem.availability),
            tags = bookItem.tags.map { BookTag(id = it.id, ulid = normalizeId(it.id) ?: "", name = it.name) },
            publishedAt = parseDateTime(bookItem.publishedAt)
        )
        else -> Book.UnknownBook
    }
}
