/*
 * Converts the Choice4 selection between JSON and the Choice4 class. fromJson collects the four
 * required fields by name in whatever order they arrive, then builds the object. toJson writes the
 * same four fields back in a fixed order. Neither method opens or closes the JSON object, so the
 * caller must already have the reader or writer positioned inside it.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Choice4
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsChoice4Adapter : Adapter<Choice4> {
    /**
     * selectName returns a position in this list, so the order here must match the when branches 0
     * to 3 in fromJson.
     */
    private val RESPONSE_KEYS = listOf("id", "text", "translated", "isCorrect")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Choice4 {
        var id: String? = null
        var text: String? = null
        var translated: String? = null
        var isCorrect: Boolean? = null

        // Runs until selectName returns an index outside 0 to 3. A key that appears twice
        // overwrites the value read earlier.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)

                1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)

                2 -> translated = StringAdapter.fromJson(reader, customScalarAdapters)

                3 -> isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // Each `!!` throws a NullPointerException if that field never appeared. A response lacking
        // isCorrect, for example, fails here instead of producing a partial Choice4.
        return Choice4(
            id = id!!,
            text = text!!,
            translated = translated!!,
            isCorrect = isCorrect!!
        )
    }

    /**
     * Writes only the field names and values, with no surrounding braces. The order is fixed no
     * matter what order the fields were read in.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Choice4) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)

        writer.name("translated")
        StringAdapter.toJson(writer, customScalarAdapters, value.translated)

        writer.name("isCorrect")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
    }
}
