/*
 * Converts a text-and-type JSON object to and from SentenceTwo; the type value goes through
 * BookFeatureAdapter, which yields a ComponentFormat, and the text through StringAdapter.
 * LearnPersonalizedUsualQuestionsSentenceAudioAdapter uses this adapter for its sentence field.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceTwo
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsRichTextItemAdapter : Adapter<SentenceTwo> {
            private val RESPONSE_NAMES = listOf("text", "type")

            override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SentenceTwo {
                var text: String? = null
                var type: ComponentFormat? = null

                // Reads fields until selectName reports the end of the object with -1; an object
                // with type before text still fills both locals, since matching is by name, not
                // position.
                while(true) {
                    when (reader.selectName(RESPONSE_NAMES)) {
                        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                        else -> break
                    }
                }

                // text and type must both be present; otherwise !! throws NullPointerException.
                return SentenceTwo(
                    text = text!!,
                    type = type!!
                )
            }

            override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SentenceTwo) {
                writer.name("text")
                StringAdapter.toJson(writer, customScalarAdapters, value.text)
                writer.name("type")
                BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
            }
        }
