/*
 * Backs an enum's entries list with the entries array and finds elements by ordinal, with no scan.
 * Serialization goes through EnumEntryListSerializer by way of writeReplace.
 */
package enumlist

import java.io.Serializable

internal class EnumEntryListImpl<T : Enum<T>>(private val entries: Array<T>) :
    AbstractList<T>(), EnumEntries<T>, Serializable {

    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        // The array index is taken to match the ordinal. An ordinal beyond the array gives null
        // from getOrNull and so returns false.
        return entries.getOrNull(element.ordinal) == element
    }

    override fun get(index: Int): T {
        java.util.Objects.checkIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val index = element.ordinal
        return if (entries.getOrNull(index) == element) index else -1
    }

    override fun lastIndexOf(element: T): Int {
        return indexOf(element)
    }

    private fun writeReplace(): Any {
        return EnumEntryListSerializer(entries)
    }
}
