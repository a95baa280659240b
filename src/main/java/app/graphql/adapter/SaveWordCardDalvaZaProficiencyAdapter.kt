/*
 * Converts a saved word card to and from JSON with two fields, a required string id and an
 * optional proficiency object handled by ProficiencyObjectAdapter. fromJson collects both as names
 * match and builds the Word once selectName returns anything but 0 or 1. toJson always writes both
 * names, so a null proficiency goes out as an explicit JSON null.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.SaveWordCardDalvaZaMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveWordCardDalvaZaProficiencyAdapter : Adapter<SaveWordCardDalvaZaMutation.Word> {
    private val FIELD_NAMES = listOf("id", "proficiency")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveWordCardDalvaZaMutation.Word {
        var id: String? = null
        var proficiency: SaveWordCardDalvaZaMutation.Proficiency? = null
        while (true) {
            // There is no break: the else branch returns directly, so the Word is built the first
            // time no listed name matches, and a repeated key overwrites the earlier value.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // proficiency is wrapped by nullable, unlike id, and it is the only field
                // passed on without a non-null assertion, so it may be absent.
                1 -> proficiency =
                    ProficiencyObjectAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> {
                    // Only id is asserted non-null; proficiency can stay null.
                    return SaveWordCardDalvaZaMutation.Word(
                        id = id!!,
                        proficiency = proficiency
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveWordCardDalvaZaMutation.Word
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("proficiency")
        // obj(false) matches the adapter used in fromJson, so the field is written in the same
        // shape it is read.
        ProficiencyObjectAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.proficiency)
    }
}
