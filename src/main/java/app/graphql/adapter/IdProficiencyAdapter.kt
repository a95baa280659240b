/*
 * Reads and writes SaveGeneratedWordCardStudiedRecordsMutation.Word, made of a required string id
 * and an optional nested proficiency object. The proficiency object is handled by
 * SaveGeneratedWordCardStudiedRecordsProficiencyDataAdapter, wrapped first by obj and then by
 * nullable, so a JSON null and a null Kotlin value map to each other.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IdProficiencyAdapter : Adapter<SaveGeneratedWordCardStudiedRecordsMutation.Word> {
  private val RESPONSE_NAMES = listOf(
    "id",
    "proficiency"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveGeneratedWordCardStudiedRecordsMutation.Word {
        var id: String? = null
        var proficiency: SaveGeneratedWordCardStudiedRecordsMutation.Proficiency? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // The adapter is wrapped in nullable, so proficiency may be null and passes to Word
                // unchecked.
                1 -> proficiency = SaveGeneratedWordCardStudiedRecordsProficiencyDataAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Only id is forced with !!, so a response lacking id throws here rather than building a
        // Word.
        return SaveGeneratedWordCardStudiedRecordsMutation.Word(id = id!!,proficiency = proficiency)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveGeneratedWordCardStudiedRecordsMutation.Word) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("proficiency")
        // Through the nullable wrapper, a null proficiency is written as a JSON null value, so the
        // proficiency key is always present in the output.
        SaveGeneratedWordCardStudiedRecordsProficiencyDataAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.proficiency)
    }
}
