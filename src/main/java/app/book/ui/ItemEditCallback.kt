package app.book.ui

/** Custom callback for invoking edit with the current index. */
internal class ItemEditCallback(
    private val onEdit: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /** Invokes the edit callback with the current index. */
    fun invokeWithIndex() = onEdit(index)

    /**
     * Lets this object stand wherever a plain () -> Unit is expected, passing the stored index.
     */
    override fun invoke() {
        invokeWithIndex()
    }
}
