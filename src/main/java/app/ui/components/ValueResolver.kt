package app.ui.components

/** Gives the key under which an item sits in a lazy list, for impression tracking. */
interface ValueResolver {
    fun resolve(): Any
}
