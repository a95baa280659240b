package app.book.ui

/** Custom callback for invoking toggle with the current index. */
internal class ItemToggleCallback(
    private val onToggle: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /** Invokes the toggle callback with the current index. */
    fun invokeWithIndex() = onToggle(index)

    /**
     * Lets this object stand wherever a plain () -> Unit is expected, passing the stored index.
     */
    override fun invoke() {
        invokeWithIndex()
    }
}
