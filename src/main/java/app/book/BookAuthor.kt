/*
 * Immutable holder for an author's GraphQL typename, id and name.
 */
package app.book

data class BookAuthor(
    val typename: String,
    val id: String,
    val name: String
) {
    override fun toString(): String = "BookDetailBookAuthor(__typename=$typename, id=$id, name=$name)"
}
