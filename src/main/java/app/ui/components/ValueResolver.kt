package app.ui.components

/** Gives the value an item is tracked by (an impression key, a lazy-list item key). */
interface ValueResolver {
    fun resolve(): Any
}
