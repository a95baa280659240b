package app.book.ui

/** Custom callback for invoking remove with the current index. */
internal class ItemRemoveCallback(
    private val onRemove: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /** Invokes the remove callback with the current index. */
    fun invokeWithIndex() = onRemove(index)

    /**
     * Lets this object stand wherever a plain () -> Unit is expected, passing the stored index.
     */
    override fun invoke() {
        invokeWithIndex()
    }
}
