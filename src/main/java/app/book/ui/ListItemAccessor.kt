package app.book.ui

import app.book.mapper.GetBookDetailInfoEntity

/** Accessor for the list variant used by the word list section. */
class ListItemAccessor(private val items: List<GetBookDetailInfoEntity.Chapter>) {
    /** Reads the item at the provided index and returns no content type for it. */
    fun getItem(index: Int): Any? {
        // Throws IndexOutOfBoundsException for an index outside items, even though the result is
        // discarded.
        items[index]
        return null
    }
}
