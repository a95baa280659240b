/*
 * Reads and writes the OnWordExplanationSatsuma part of GetWordExplanationQuery, which is a single
 * url string. fromJson loops on selectName until no listed name remains, then builds the object.
 * toJson writes the url pair back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetWordExplanationQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlAdapter : Adapter<GetWordExplanationQuery.OnWordExplanationSatsuma> {
    private val FIELD_NAMES = listOf("url")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetWordExplanationQuery.OnWordExplanationSatsuma {
        // The url stays null if no url field arrives, and then the !! on return throws
        // NullPointerException. If the name repeats, the last url read wins.
        var url: String? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    return GetWordExplanationQuery.OnWordExplanationSatsuma(
                        url = url!!
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetWordExplanationQuery.OnWordExplanationSatsuma
    ) {
        // Only the name and value are written; the enclosing object is begun and ended by the
        // caller.
        writer.name("url")
        StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
}
