/*
 * Maps the saved e-book position, a resource id and a page index, between JSON and
 * UserEbookResource. Reading collects both fields in whatever order they arrive, and writing emits
 * them as two named values in a fixed order.
 */
package app.graphql.adapter

import app.graphql.SaveLatestEbookResourceMutation.UserEbookResource
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object EbookPageAdapter : Adapter<UserEbookResource> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserEbookResource {
        var _ebookResourceId: String? = null
        var _pageIndex: Int? = null

        // Index 0 is ebookResourceId and 1 is pageIndex, following RESPONSE_FIELDS; any other
        // result ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> _ebookResourceId = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _pageIndex = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, so if either key never appeared, the !! throws
        // NullPointerException.
        return UserEbookResource(
            ebookResourceId = _ebookResourceId!!,
            pageIndex = _pageIndex!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserEbookResource
    ) {
        writer.name("ebookResourceId")
        StringAdapter.toJson(writer, customScalarAdapters, value.ebookResourceId)

        writer.name("pageIndex")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageIndex)
    }

    /**
     * The position in this list is the index matched in fromJson.
     */
    private val RESPONSE_FIELDS = listOf("ebookResourceId", "pageIndex")
}
