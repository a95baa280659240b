package app.book.ui

/** Custom callback for invoking selection with the current index. */
internal class ItemSelectCallback(
    private val onSelect: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /** Invokes the selection callback with the current index. */
    fun invokeWithIndex() = onSelect(index)

    /**
     * Lets this object stand wherever a plain () -> Unit is expected, passing the stored index.
     */
    override fun invoke() {
        invokeWithIndex()
    }
}
