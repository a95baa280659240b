/*
 * Decodes and encodes the pageInfo block of the announcements query. fromJson fills two locals as
 * their keys are matched and builds PageInfo once matching ends, asserting only hasNextPage.
 * toJson writes both keys back in the same order, with no enclosing object of its own.
 */
package app.graphql.adapter

import app.graphql.GetAnnouncementsQuery.PageInfo
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Pagination info: hasNextPage is required, endCursor may be null, for example on an empty page.
 */
object GetAnnouncementsPageInfoAdapter : Adapter<PageInfo> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): PageInfo {
        // Stays null until the hasNextPage key is decoded, and the assertion at return throws a
        // NullPointerException if it never is.
        var hasNextPage: Boolean? = null
        // Passed through without an assertion, so a page without a cursor still builds.
        var endCursor: String? = null

        // Returns at the first key outside RESPONSE_KEYS.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null, so {"hasNextPage": false,
                // "endCursor": null} yields PageInfo(hasNextPage = false, endCursor = null).
                1 -> endCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return PageInfo(
                        hasNextPage = hasNextPage!!,
                        endCursor = endCursor,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PageInfo,
    ) {
        writer.name("hasNextPage")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
        writer.name("endCursor")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)
    }

    /**
     * Index 0 is hasNextPage and index 1 is endCursor, matching the branches in fromJson.
     */
    private val RESPONSE_KEYS = listOf(
        "hasNextPage",
        "endCursor",
    )
}
