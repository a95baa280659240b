/*
 * Converts one announcement node between JSON and GetAnnouncementsQuery.Node, with seven required
 * fields: six strings and the isRead boolean. fromJson stores each field in a nullable local as
 * its name comes up. It builds the node once the object has no more names. toJson writes the same
 * seven names in the order of RESPONSE_NAMES. Neither method opens or closes the JSON object, so
 * the caller must already be inside it, as an obj() wrapper is for the nested adapters here.
 */
package app.graphql.adapter

import app.graphql.GetAnnouncementsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ArticleAdapter : Adapter<GetAnnouncementsQuery.Node> {
    /**
     * selectName maps each name to its index in RESPONSE_NAMES, so the fields may arrive in any
     * order. Names not in the list are skipped. The -1 returned at the end of the object falls to
     * the else branch and ends the loop. If a name repeats, the later value overwrites the earlier
     * one.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetAnnouncementsQuery.Node {
        var id: String? = null
        var title: String? = null
        var subtitle: String? = null
        var thumbnailImageUrl: String? = null
        var publishedAt: String? = null
        var isRead: Boolean? = null
        var url: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> subtitle = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> thumbnailImageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                4 -> publishedAt = StringAdapter.fromJson(reader, customScalarAdapters)
                5 -> isRead = BooleanAdapter.fromJson(reader, customScalarAdapters)
                6 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Each !! makes its field required: a response that lacks, say, url throws a
        // NullPointerException here instead of yielding a partial node.
        return GetAnnouncementsQuery.Node(
            id = id!!,
            title = title!!,
            subtitle = subtitle!!,
            thumbnailImageUrl = thumbnailImageUrl!!,
            publishedAt = publishedAt!!,
            isRead = isRead!!,
            url = url!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetAnnouncementsQuery.Node
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("title")
        StringAdapter.toJson(writer, customScalarAdapters, value.title)

        writer.name("subtitle")
        StringAdapter.toJson(writer, customScalarAdapters, value.subtitle)

        writer.name("thumbnailImageUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.thumbnailImageUrl)

        writer.name("publishedAt")
        StringAdapter.toJson(writer, customScalarAdapters, value.publishedAt)

        writer.name("isRead")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isRead)

        writer.name("url")
        StringAdapter.toJson(writer, customScalarAdapters, value.url)

    }

    /**
     * The position of each name is the number its when branch in fromJson matches on, so
     * reordering this list without the branches would put values into the wrong fields.
     */
    private val RESPONSE_NAMES = listOf(
        "id",
        "title",
        "subtitle",
        "thumbnailImageUrl",
        "publishedAt",
        "isRead",
        "url",
    )
}
