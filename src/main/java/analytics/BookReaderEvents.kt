/*
 * Sends reader analytics through EventTracker.track: each call sets the location and passes the
 * book id plus a page number or time as data, and only trackPageOpen also names a target.
 */
package analytics

object BookReaderEvents {

    fun trackReaderImpression(
        bookId: String
    ) {
        EventTracker.track(
            EventAction.IMPRESSION,
            hashMapOf(
                "book_id" to bookId
            ),
            "book_reader_page_list"
        )
    }

    fun trackPageImpression(
        pageNum: Int,
        bookId: String
    ) {
        // view_status is always the fixed value focus, and page_num is sent as a number.
        EventTracker.track(
            EventAction.IMPRESSION,
            hashMapOf(
                "page_num" to pageNum,
                "book_id" to bookId,
                "view_status" to "focus"
            ),
            "book_reader"
        )
    }

    fun trackPageOpen(
        bookId: String,
        pageNum: Int
    ) {
        EventTracker.track(
            EventAction.CLICK,
            hashMapOf(
                "book_id" to bookId,
                "page_num" to pageNum
            ),
            "book_reader_page_list",
            "book_reader_page"
        )
    }

    fun trackPdfSegue(
        bookId: String,
        time: Int
    ) {
        // This action is sent lowercased, as segue_from_pdf_viewer.
        EventTracker.track(
            EventAction.SEGUE_FROM_PDF_VIEWER,
            hashMapOf(
                "book_id" to bookId,
                "time" to time
            ),
            "book_reader"
        )
    }

}
