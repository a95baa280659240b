package booksearch

import app.api.BookRecords
import app.search.books.GetSearchBooksApiEntity
import app.search.books.SearchPublishedBooksInput
import search.model.SearchBooksRequest

/** The search screen's request as the book search's input: the keyword alone. */
object WordCardMapper {
    fun toRequest(request: SearchBooksRequest) = SearchPublishedBooksInput(keyword = request.keyword)
}

/** The searched books as the search screen's records; an entry the backend left null stays null. */
object BookRecordsMapper {
    fun toBookRecords(entity: GetSearchBooksApiEntity) = BookRecords(
        entity.searchBooks.map { book ->
            book?.let {
                BookRecords.BookRecord(it.id, it.name, it.imageUrl, it.bookType, it.availability, it.tags.map { tag -> BookRecords.Tag(tag.id, tag.name) })
            }
        },
    )
}
