/*
 * Converts an API book record into a Book, choosing the variant from the record's type and copying
 * its id, name and image URL directly.
 */
package app.content

import app.api.BookRecords
import app.home.model.BookTag
import app.study.input.BookType

/**
 * Only QUESTION_BOOK and WORD_BOOK give real books, never a GeneratedBook. Tags are copied
 * one-for-one as BookTag, the availability raw value is lowercased before the PlanTier lookup, and
 * publishedAt is always null.
 */
fun BookRecords.BookRecord.toBook(): Book {
    return when (type) {
        BookType.QUESTION_BOOK -> Book.QuestionBook(
            id = id,
            name = name,
            imageUrl = imageUrl,
            availability = PlanTier.fromAvailability(availability.rawValue.lowercase()),
            tags = tags.map { tag ->
                BookTag(
                    id = tag.id,
                    name = tag.name,
                )
            },
            publishedAt = null,
        )

        BookType.WORD_BOOK -> Book.WordBook(
            id = id,
            name = name,
            imageUrl = imageUrl,
            availability = PlanTier.fromAvailability(availability.rawValue.lowercase()),
            tags = tags.map { tag ->
                BookTag(
                    id = tag.id,
                    name = tag.name,
                )
            },
            publishedAt = null,
        )

        else -> Book.UnknownBook
    }
}
