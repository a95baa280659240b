/*
 * Decodes and encodes a BookDetailEbookResource as one flat JSON object of five strings and three
 * integers, with no nested objects or custom scalars. fromJson matches each key against
 * RESPONSE_NAMES to choose StringAdapter or IntAdapter and then requires all eight fields; toJson
 * emits them back in list order. The caller opens and closes the object around both methods.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookDetailEbookResourceAdapter : Adapter<BookDetailEbookResource> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookDetailEbookResource {
        var typename: String? = null
        var id: String? = null
        var displayName: String? = null
        var objectPath: String? = null
        var byteSize: Int? = null
        var pageIndex: Int? = null
        var bookId: String? = null
        var orderNumber: Int? = null

        // A key such as "pageIndex" yields index 5 and is read as an Int, and a repeated key
        // overwrites the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> displayName = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> objectPath = StringAdapter.fromJson(reader, customScalarAdapters)
                // byteSize is an Int, so it only covers sizes up to Int.MAX_VALUE, 2147483647
                // bytes.
                4 -> byteSize = IntAdapter.fromJson(reader, customScalarAdapters)
                5 -> pageIndex = IntAdapter.fromJson(reader, customScalarAdapters)
                6 -> bookId = StringAdapter.fromJson(reader, customScalarAdapters)
                7 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If any of the eight keys is missing, its variable stays null and the !! below turns that
        // into a NullPointerException.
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
     * Key names are written as literals and must stay in step with RESPONSE_NAMES for the output
     * to read back.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookDetailEbookResource) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("displayName")
        StringAdapter.toJson(writer, customScalarAdapters, value.displayName)
        writer.name("objectPath")
        StringAdapter.toJson(writer, customScalarAdapters, value.objectPath)
        writer.name("byteSize")
        IntAdapter.toJson(writer, customScalarAdapters, value.byteSize)
        writer.name("pageIndex")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageIndex)
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("orderNumber")
        IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)
    }

    /**
     * The index in this list equals the when branch in fromJson; for example, "bookId" is 6.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "displayName", "objectPath", "byteSize", "pageIndex", "bookId", "orderNumber")
}
