/*
 * Identifies a review word by its book id and word id.
 */
package app.content

data class ReviewWordKey(
    val bookId: String,
    val wordId: String,
) {

    override fun toString(): String = "OneHourTotalReviewWordEntity(bookId=$bookId, wordId=$wordId)"
}
