package enumlist

/**
 * A read-only list of the entries of an enum class.
 */
public interface EnumEntries<E : Enum<E>> : List<E>

/**
 * Wraps [entries] in an [EnumEntries] list.
 */
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> =
    EnumEntryListImpl(entries)
