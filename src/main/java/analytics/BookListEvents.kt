/*
 * Sends book list screen analytics through EventTracker.track, each call fixing the action, the
 * location book_list and a target name. Only the favorite calls add data of their own (the book
 * id), so the banner and search bar records carry only what track adds itself.
 */
package analytics

import app.analytics.events.BookListEvent

object BookListEvents {

    fun trackSeasonalBannerImpression() {
        EventTracker.track(
            EventAction.IMPRESSION,
            null,
            "book_list",
            "book_list_seasonal_campaign_banner"
        )
    }

    fun trackSeasonalBannerClick() {
        EventTracker.track(
            EventAction.CLICK,
            null,
            "book_list",
            "book_list_seasonal_campaign_banner"
        )
    }

    fun trackSearchBarClick() {
        EventTracker.track(
            EventAction.CLICK,
            null,
            "book_list",
            "search_bar"
        )
    }

    fun trackProBannerClick() {
        EventTracker.track(
            EventAction.CLICK,
            null,
            "book_list",
            "booklist_pro_banner",
        )
    }

    /**
     * The target name matches the one in SearchResultEvents; only the location book_list tells the
     * two apart in the stream.
     */
    fun addToFavorite(bookId: String) {
        EventTracker.track(
            EventAction.CLICK,
            hashMapOf(
                "book_id" to bookId
            ),
            "book_list",
            "add_to_favorite"
        )
    }

    fun removeFromFavorite(bookId: String) {
        EventTracker.track(
            EventAction.CLICK,
            hashMapOf(
                "book_id" to bookId
            ),
            "book_list",
            "delete_from_favorite"
        )
    }


    /**
     * Passes a prebuilt event's type, params, screen and name straight through, so this method
     * fixes neither the location nor the target.
     */
    fun trackBookListEvent(bookListEvent: BookListEvent) {
        EventTracker.track(
            bookListEvent.eventType,
            bookListEvent.params,
            bookListEvent.screenName,
            bookListEvent.eventName
        )
    }

}
