/*
 * Declares how a page count is recorded; ReadingRecorderImpl keeps it as a monthly total.
 */
package app.books

interface ReadingRecorder {
    fun addPages(pageCount: Int)
}
