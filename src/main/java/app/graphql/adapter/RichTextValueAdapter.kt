/*
 * Maps a Sentence between JSON and Kotlin using two keys: text goes through StringAdapter, and
 * type goes through BookFeatureAdapter, which yields a ComponentFormat. Both directions work
 * inside an object the caller has already opened.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RichTextValueAdapter : Adapter<Sentence> {
    private val RESPONSE_NAMES = listOf("text", "type")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Sentence {
        var text: String? = null
        var type: ComponentFormat? = null

        while(true) {
            // Keys may arrive in any order; index 0 is text and 1 is type, matching their
            // positions in RESPONSE_NAMES.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, so a response without either one throws at its !!.
        return Sentence(
            text = text!!,
            type = type!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Sentence) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
