/*
 * Immutable holder for a tag's GraphQL typename, id and name.
 */
package app.book

data class BookTag(
    val typename: String,
    val id: String,
    val name: String
) {
    override fun toString(): String = "BookDetailBookTag(__typename=$typename, id=$id, name=$name)"
}
