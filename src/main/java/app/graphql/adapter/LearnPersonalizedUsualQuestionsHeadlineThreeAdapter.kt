/*
 * Reads and writes HeadlineThree, a text with its ComponentFormat type, following the same pattern
 * as the other headline adapters. Its name list is declared after the methods.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.HeadlineThree
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsHeadlineThreeAdapter : Adapter<HeadlineThree> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HeadlineThree {
        var text: String? = null
        var type: ComponentFormat? = null
        while (true) {
            // RESPONSE_NAMES is initialised along with the object, so declaring it at the bottom
            // does not leave it unset here.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Positional arguments must match HeadlineThree's constructor order. A missing key throws
        // NullPointerException at its !!.
        return HeadlineThree(text!!, type!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HeadlineThree) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }

    private val RESPONSE_NAMES = listOf("text", "type")
}
