/*
 * Converts GetWordExplanationQuery.OnWordExplanationOriginal, an object carrying a single html
 * string. It reads the string by field name and writes it back under the same name.
 */
package app.graphql.adapter

import app.graphql.GetWordExplanationQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HtmlObjectAdapter : Adapter<GetWordExplanationQuery.OnWordExplanationOriginal> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetWordExplanationQuery.OnWordExplanationOriginal {
        var html: String? = null

        // Each matched html value overwrites the previous one, so if the field repeats, the last
        // value wins. The loop ends on any index outside RESPONSE_NAMES.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> html = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // With no html field, html is still null here and the !! throws NullPointerException.
        return GetWordExplanationQuery.OnWordExplanationOriginal(
                html = html!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetWordExplanationQuery.OnWordExplanationOriginal) {
        writer.name("html")
        StringAdapter.toJson(writer, customScalarAdapters, value.html)
    }

    private val RESPONSE_NAMES = listOf(
            "html"
    )
}
