package app.book

import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes an ebook resource. All eight fields are required, so a response missing any key
 * fails at the !! in the constructor call.
 */
object BookDetailEbookResourceAdapter : Adapter<BookDetailEbookResource> {
    override fun b(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookDetailEbookResource {
        var typename: String? = null
        var id: String? = null
        var displayName: String? = null
        var objectPath: String? = null
        var byteSize: Int? = null
        var pageIndex: Int? = null
        var bookId: String? = null
        var orderNumber: Int? = null

        while (true) {
            // Branch numbers are positions in RESPONSE_NAMES: 0 is __typename and 7 is
            // orderNumber. Adding a field means appending to the list and adding the matching
            // branch.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> typename = Adapters.a.b(reader, customScalarAdapters)
                1 -> id = Adapters.a.b(reader, customScalarAdapters)
                2 -> displayName = Adapters.a.b(reader, customScalarAdapters)
                3 -> objectPath = Adapters.a.b(reader, customScalarAdapters)
                // byteSize is read as Int, so a value above Int.MAX_VALUE cannot be held here.
                4 -> byteSize = Adapters.b.b(reader, customScalarAdapters)
                5 -> pageIndex = Adapters.b.b(reader, customScalarAdapters)
                6 -> bookId = Adapters.a.b(reader, customScalarAdapters)
                7 -> orderNumber = Adapters.b.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Arguments follow the constructor's parameter order, which differs from nothing here but
        // must be kept in step if the class changes.
        return BookDetailEbookResource(
            typename!!,
            id!!,
            displayName!!,
            objectPath!!,
            byteSize!!,
            pageIndex!!,
            bookId!!,
            orderNumber!!,
        )
    }

    /**
     * Keys are written in the same order as RESPONSE_NAMES, so output read back through b lands
     * each value on its own branch.
     */
    override fun a(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookDetailEbookResource) {
        writer.p("__typename")
        Adapters.a.a(writer, customScalarAdapters, value.__typename)
        writer.p("id")
        Adapters.a.a(writer, customScalarAdapters, value.id)
        writer.p("displayName")
        Adapters.a.a(writer, customScalarAdapters, value.displayName)
        writer.p("objectPath")
        Adapters.a.a(writer, customScalarAdapters, value.objectPath)
        writer.p("byteSize")
        Adapters.b.a(writer, customScalarAdapters, value.byteSize)
        writer.p("pageIndex")
        Adapters.b.a(writer, customScalarAdapters, value.pageIndex)
        writer.p("bookId")
        Adapters.a.a(writer, customScalarAdapters, value.bookId)
        writer.p("orderNumber")
        Adapters.b.a(writer, customScalarAdapters, value.orderNumber)
    }

    /**
     * Appending keeps existing indices stable; inserting shifts every later branch in b.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "displayName", "objectPath", "byteSize", "pageIndex", "bookId", "orderNumber")
}
