/*
 * Decodes and encodes the data of the mutation that saves a generated word proficiency. Its only
 * field is the saved proficiency object, handled by
 * SaveQuestionDetailGeneratedWordProficiencyProficiencyAdapter through the library's obj()
 * wrapper.
 */
package app.graphql.adapter

import app.graphql.SaveQuestionDetailGeneratedWordProficiencyMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveWordProficiencyAdapter : Adapter<SaveQuestionDetailGeneratedWordProficiencyMutation.Data> {
    private val FIELD_NAMES = listOf(
        "saveGeneratedWordProficiency"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveQuestionDetailGeneratedWordProficiencyMutation.Data {
        var saveGeneratedWordProficiency: SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency? =
            null
        // selectName yields 0 only for saveGeneratedWordProficiency, and any other result ends the
        // loop. A repeated name overwrites the earlier value.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // The nested object is decoded by SaveQuestionDetailGeneratedWordProficiencyProficiencyAdapter and is not wrapped as
                // nullable, so JSON null is not accepted.
                0 -> saveGeneratedWordProficiency =
                    SaveQuestionDetailGeneratedWordProficiencyProficiencyAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If the field never appeared, the local stays null and the !! throws, so Data is only
        // built when the saved object is present.
        return SaveQuestionDetailGeneratedWordProficiencyMutation.Data(
            saveGeneratedWordProficiency = saveGeneratedWordProficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveQuestionDetailGeneratedWordProficiencyMutation.Data
    ) {
        // Only the one name and value are written, so opening and closing the surrounding object
        // is left to the caller. The same obj() wrapper is used as in decoding.
        writer.name("saveGeneratedWordProficiency")
        SaveQuestionDetailGeneratedWordProficiencyProficiencyAdapter.obj().toJson(
            writer, customScalarAdapters,
            value.saveGeneratedWordProficiency
        )
    }
}
