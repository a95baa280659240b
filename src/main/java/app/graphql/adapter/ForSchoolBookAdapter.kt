package app.graphql.adapter

import app.graphql.GetForSchoolBooksQuery
import f4.Adapter
import f4.Adapters
import f4.BooleanExpressions
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Node carrying a __typename plus an optional ForSchoolBook fragment chosen by that type name.
 */
object ForSchoolBookAdapter : Adapter<GetForSchoolBooksQuery.Node> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetForSchoolBooksQuery.Node {
        var _typename: String? = null

        // Only __typename is consumed here; the fragment fields are read in a second pass after
        // rewind.
        while (true) {
            when (reader.selectName(response_name)) {
                0 -> _typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The type name must be present, since fragment selection depends on it.
        val __typename = _typename ?: throw IllegalStateException("__typename was not found")

        return GetForSchoolBooksQuery.Node(
            typename = __typename,
            onForSchoolBook =
                if (BooleanExpressions.evaluate(
                        BooleanExpressions.possibleTypes("ForSchoolBook"),
                        customScalarAdapters.adapterContext.variables(),
                        __typename,
                        customScalarAdapters.adapterContext,
                        null,
                    )
                ) {
                    // Returns the reader to the start of the object so BookAdapter3 can read every
                    // field from the beginning.
                    reader.rewind()
                    BookAdapter3.fromJson(reader, customScalarAdapters)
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
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        // Fragment fields are written into the same object right after __typename, with no extra
        // nesting.
        if (value.onForSchoolBook != null) {
            BookAdapter3.toJson(writer, customScalarAdapters, value.onForSchoolBook)
        }
    }

    private val response_name = listOf("__typename")
}
