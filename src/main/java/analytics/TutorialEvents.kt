/*
 * Logs a click on search other books in the tutorial book selection.
 */
package analytics

object TutorialEvents {
    fun logSearchOtherBooksClick() {
        EventTracker.track(
            EventAction.CLICK,
            location = "select_tutorial_book",
            target = "search_other_books"
        )
    }
}
