/*
 * Reads and writes the Choice5 selection. fromJson fills four nullable locals as selectName
 * matches keys, then builds Choice5 as soon as no listed name is left. toJson emits id, text,
 * translated and isCorrect in that order. The enclosing object's braces are handled by the caller,
 * not here.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsChoice5Adapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice5> {
    /**
     * Positions in this list are the indices the when in fromJson matches on. Reordering the list
     * without reordering the branches would read each value with the wrong adapter and store it in
     * the wrong field.
     */
    val RESPONSE_NAMES = listOf("id", "text", "translated", "isCorrect")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.Choice5 {
        var id: String? = null
        var text: String? = null
        var translated: String? = null
        var isCorrect: Boolean? = null
        // The loop has no break. It ends only through the return in the else branch, which runs
        // once selectName yields an index outside 0 to 3.
        while (true) {
            // If a key repeats, the later value wins. If a key is missing, the matching `!!` in
            // the else branch throws, so all four keys must be present.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> translated = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> return GetLearnPersonalizedSkillCheckQuestionsQuery.Choice5(
                    id = id!!,
                    text = text!!,
                    translated = translated!!,
                    isCorrect = isCorrect!!
                )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Choice5
    ) {
        // The name must be written before its value, because the writer pairs each value with the
        // name set just before it.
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
