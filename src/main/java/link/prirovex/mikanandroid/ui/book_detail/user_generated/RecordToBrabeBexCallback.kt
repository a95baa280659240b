/*
 * Wraps a no-argument callback so it can be invoked like a function.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

class RecordToBrabeBexCallback(
    private val callback: () -> Unit
) {
    operator fun invoke() {
        callback()
    }
}
