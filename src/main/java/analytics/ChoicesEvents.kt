/*
 * Builds one analytics event for a choices result, pairing the book id and a time value with the
 * segue-from-choices-list action.
 */
package analytics

object ChoicesEvents {

    fun sendChoicesResult(
            bookId: String,
            time: Long
    ) {
        val props = hashMapOf(
                "book_id" to bookId,
                "time" to time
        )
        EventTracker.buildEventData(
                action = EventAction.SEGUE_FROM_CHOICES_LIST,
                currentElement = "choices_result",
                props = props
        )
    }
}
