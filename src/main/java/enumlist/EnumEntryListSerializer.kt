/*
 * Serialized form of an entries list: it keeps only the enum class, and readResolve rebuilds the
 * list from that class's constants.
 */
package enumlist

import java.io.Serializable

class EnumEntryListSerializer<E : Enum<E>>(entries: Array<E>) : Serializable {

    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<E> = entries.javaClass.getComponentType() as Class<E>

    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
