/*
 * Logs taps and impressions on books in a tag's book list, all at location book_list_by_tag. Each
 * function puts its arguments into a map and makes one EventTracker.trackEvent call. It keeps no
 * state.
 */
package analytics

object TagBookEvents {

    fun logBookClick(
        tagId: String,
        tagName: String,
        bookId: String,
        bookName: String,
        row: Int,
    ) {
        // The row is sent as an Int next to the tag and book fields. The impression function
        // builds the same keys, so clicks and impressions can be matched per row.
        val properties = hashMapOf(
            "tag_id" to tagId,
            "tag_name" to tagName,
            "book_id" to bookId,
            "book_name" to bookName,
            "row" to row,
        )
        EventTracker.trackEvent(EventAction.CLICK, properties, "book_list_by_tag", "book")
    }

    fun logBookImpression(
        tagId: String,
        tagName: String,
        bookId: String,
        bookName: String,
        row: Int,
    ) {
        val properties = hashMapOf(
            "tag_id" to tagId,
            "tag_name" to tagName,
            "book_id" to bookId,
            "book_name" to bookName,
            "row" to row,
        )
        EventTracker.trackEvent(EventAction.IMPRESSION, properties, "book_list_by_tag", "book")
    }

    fun logAddToFavorite(bookId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
        )
        // Add and delete share location and book_id key and differ only in target.
        EventTracker.trackEvent(EventAction.CLICK, properties, "book_list_by_tag", "add_to_favorite")
    }

    fun logDeleteFromFavorite(bookId: String) {
        val properties = hashMapOf(
            "book_id" to bookId,
        )
        EventTracker.trackEvent(EventAction.CLICK, properties, "book_list_by_tag", "delete_from_favorite")
    }
}
