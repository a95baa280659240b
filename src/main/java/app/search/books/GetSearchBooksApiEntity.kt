/*
 * Holds the result of a book search. An entry in searchBooks is null when the mapper meets an edge
 * whose node is not a PublishedBook.
 */
package app.search.books

import app.graphql.WordItems
import app.study.input.Availability
import app.study.input.BookType

data class GetSearchBooksApiEntity
(val searchBooks: List<PublishedBook?>) {
  data class PublishedBook(
    val id: String,
    val name: String,
    val imageUrl: String,
    val blurredImageUrl: String,
    val bookType: BookType,
    val availability: Availability,
    val tags: List<WordItems.WordItem>,
    val isFavorite: Boolean)
}
