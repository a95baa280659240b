/*
 * Immutable holder for a publisher's GraphQL typename, id and name.
 */
package app.book

data class BookPublisher(
    val typename: String,
    val id: String,
    val name: String
) {
    override fun toString(): String = "BookDetailBookPublisher(__typename=$typename, id=$id, name=$name)"
}
