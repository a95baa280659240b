package app.graphql.adapter

import app.graphql.GetTagsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [GetTagsQuery.Data] for Apollo */
object BookTagsDataAdapter : Adapter<GetTagsQuery.Data> {
    /**
     * bookTags is the only expected key; its index 0 picks the single branch.
     */
    private val FIELD_NAMES =
        listOf(
            "bookTags",
        )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTagsQuery.Data {
        var bookTags: List<GetTagsQuery.IdName>? = null

        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 ->
                    bookTags =
                        Adapters.a(Adapters.d(IdNameAdapter, false))
                            .fromJson(reader, customScalarAdapters)
                else -> return GetTagsQuery.Data(
                    bookTags = bookTags!!,
                )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetTagsQuery.Data,
    ) {
        writer.p("bookTags")
        Adapters.a(Adapters.d(IdNameAdapter, false))
            .toJson(writer, customScalarAdapters, value.bookTags)
    }
}
