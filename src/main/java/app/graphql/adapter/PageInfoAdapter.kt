/*
 * Converts the paging info of GetForSchoolBooksQuery, a required hasNextPage flag and an optional
 * endCursor, between JSON and PageInfo. fromJson accepts the two names in any order, and toJson
 * writes them back in a fixed order.
 */
package app.graphql.adapter

import app.graphql.GetForSchoolBooksQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PageInfoAdapter : Adapter<GetForSchoolBooksQuery.PageInfo> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetForSchoolBooksQuery.PageInfo {
        var hasNextPage: Boolean? = null
        var endCursor: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null, so endCursor ends up null both when
                // the value is null and when the field is absent.
                1 -> endCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Only hasNextPage is forced with !!. A response like {"hasNextPage": false} still builds
        // a PageInfo, with endCursor = null.
        return GetForSchoolBooksQuery.PageInfo(
            hasNextPage = hasNextPage!!,
            endCursor = endCursor,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetForSchoolBooksQuery.PageInfo
    ) {
        writer.name("hasNextPage")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)

        writer.name("endCursor")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)
    }

    private val RESPONSE_NAMES = listOf("hasNextPage", "endCursor")
}
