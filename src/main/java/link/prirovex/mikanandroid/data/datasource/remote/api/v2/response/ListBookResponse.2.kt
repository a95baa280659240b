package link.prirovex.mikanandroid.data.datasource.remote.api.v2.response

import app.content.Book
import app.content.PlanTier
import app.home.model.BookTag
import app.time.parseDateTime

/**
 * Maps each listed item to a Book by its bookType string; any type other than "QUESTION_BOOK" or
 * "WORD_BOOK" becomes Book.UnknownBook, so the output always has one entry per input item, in the
 * same order.
 */
fun ListBookResponse.toPublishedBook(): List<Book> = data.listBooks.map { bookItem ->
    when (bookItem.bookType) {
        "QUESTION_BOOK" -> Book.QuestionBook(
            id = bookItem.id,
            name = bookItem.name,
            imageUrl = bookItem.imageUrl,
            availability = PlanTier.parse(bookItem.availability),
            tags = bookItem.tags.map { BookTag(id = it.id, name = it.name) },
            publishedAt = parseDateTime(bookItem.publishedAt)
        )
        "WORD_BOOK" -> Book.WordBook(
            id = bookItem.id,
            name = bookItem.name,
            imageUrl = bookItem.imageUrl,
            availability = PlanTier.parse(bookItem.availability),
            tags = bookItem.tags.map { BookTag(id = it.id, name = it.name) },
            publishedAt = parseDateTime(bookItem.publishedAt)
        )
        else -> Book.UnknownBook
    }
}
