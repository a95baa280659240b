/*
 * Reads and writes a polymorphic node of GetForSchoolBooksQuery. It first reads the __typename
 * field, then reads the fields of the ForSchoolBook fragment through GetForSchoolBooksBookAdapter
 * only when that type name matches ForSchoolBook. Reading calls rewind, because the object is
 * scanned once for __typename and then read again from its start.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetForSchoolBooksQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ForSchoolBookAdapter : Adapter<GetForSchoolBooksQuery.Node> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetForSchoolBooksQuery.Node {
        var _typename: String? = null

        while (true) {
            when (reader.selectName(response_name)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing __typename fails here with IllegalStateException, before any type check is
        // made.
        val __typename = _typename ?: throw IllegalStateException("__typename was not found")

        // onForSchoolBook is set only when possibleTypes evaluates true for this __typename.
        // "ForSchoolBook" yields the parsed fragment; any other name yields null, and then only
        // __typename has been read from the object.
        return GetForSchoolBooksQuery.Node(
            __typename = __typename,
            onForSchoolBook =
                if (possibleTypes("ForSchoolBook").evaluate(
                        customScalarAdapters.adapterContext.variables(),
                        __typename,
                        customScalarAdapters.adapterContext,
                        null,
                    )
                ) {
                    // Returns the reader to the start of the object so GetForSchoolBooksBookAdapter can read every
                    // field from the beginning.
                    reader.rewind()
                    GetForSchoolBooksBookAdapter.fromJson(reader, customScalarAdapters)
                } else {
                    null
                },
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetForSchoolBooksQuery.Node,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment adapter is called with no name written first, so its output goes into this
        // same object next to __typename. A null fragment writes nothing more.
        if (value.onForSchoolBook != null) {
            GetForSchoolBooksBookAdapter.toJson(writer, customScalarAdapters, value.onForSchoolBook)
        }
    }

    private val response_name = listOf("__typename")
}
