package app.book.ui

import app.book.mapper.GetBookDetailInfoEntity

/** Lookup adapter for the practice list section. */
class ListItemLookup(private val items: List<GetBookDetailInfoEntity.Chapter>) {
    /** Reads the item at the specified index and returns no content type for it. */
    fun getItem(index: Int): Any? {
        // Throws IndexOutOfBoundsException for an index outside items, even though the result is
        // discarded.
        items[index]
        return null
    }
}
