/*
 * Sends search result analytics through EventTracker.track under the location
 * search_result_book_list: two favorite clicks carrying the book id, and one impression carrying
 * the keyword, its caller and the result count.
 */
package analytics

object SearchResultEvents {

    fun addToFavorite(bookId: String) {
        EventTracker.track(
            EventAction.CLICK,
            hashMapOf(
                "book_id" to bookId
            ),
            "search_result_book_list",
            "add_to_favorite"
        )
    }

    fun removeFromFavorite(bookId: String) {
        EventTracker.track(
            EventAction.CLICK,
            hashMapOf(
                "book_id" to bookId
            ),
            "search_result_book_list",
            "delete_from_favorite"
        )
    }

    fun trackSearchResult(
        keyword: String,
        caller: String,
        keywordResultCount: Int
    ) {
        // keyword_result_count stays a number in the JSON, so a search with no hits sends 0 rather
        // than leaving out the key.
        EventTracker.track(
            EventAction.IMPRESSION,
            hashMapOf(
                "keyword" to keyword,
                "caller" to caller,
                "keyword_result_count" to keywordResultCount
            ),
            "search_result_book_list",
            "search_result"
        )
    }

}
