/*
 * Converts the ChoiceFour variant of a question choice, which has the same four-field shape as the
 * other choice adapters. fromJson collects id, text, translated and isCorrect. toJson writes them
 * in that order.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.ChoiceFour
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsChoiceFourAdapter : Adapter<ChoiceFour> {
    override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters,
    ): ChoiceFour {
        var _id: String? = null
        var _text: String? = null
        var _translated: String? = null
        var _isCorrect: Boolean? = null

        while(true) {
            // RESPONSE_FIELDS is declared at the end of the object, and its order (id, text,
            // translated, isCorrect) fixes the branch numbers 0 to 3.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> _translated = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> _isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All four values are required, so a missing key throws NullPointerException instead of
        // producing a partial ChoiceFour.
        return ChoiceFour(id = _id!!, text = _text!!, translated = _translated!!, isCorrect = _isCorrect!!, )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ChoiceFour) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)

        writer.name("translated")
        StringAdapter.toJson(writer, customScalarAdapters, value.translated)

        writer.name("isCorrect")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
    }

    /**
     * Keep this list in step with the when branches in fromJson. toJson writes its names as
     * literals and does not read from here.
     */
    private val RESPONSE_FIELDS = listOf("id", "text", "translated", "isCorrect")
}
