/*
 * Maps a text-and-type JSON object to SentenceOne, reading text as a plain string and converting
 * type to ComponentFormat through BookFeatureAdapter; toJson writes both keys back in the same
 * order.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceOne
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsRichTextAdapter: Adapter<SentenceOne> {
    private val RESPONSE_NAMES = listOf("text", "type")

    /**
     * Keys may arrive in either order; selectName skips unlisted keys, and the loop ends at -1
     * when the object closes.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SentenceOne {
        var text: String? = null
        var type: ComponentFormat? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, and a missing key makes its !! throw NullPointerException.
        return SentenceOne(
            text = text!!,
            type = type!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SentenceOne) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
