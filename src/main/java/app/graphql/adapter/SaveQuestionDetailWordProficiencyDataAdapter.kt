/*
 * Converts the result data of SaveQuestionDetailWordProficiencyMutation. Its one required field,
 * saveWordProficiency, is a nested object handled by ProficiencyMutationAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveQuestionDetailWordProficiencyMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveQuestionDetailWordProficiencyDataAdapter : Adapter<SaveQuestionDetailWordProficiencyMutation.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveQuestionDetailWordProficiencyMutation.Data {
        // Stays null until the saveWordProficiency field is read. If the response lacks it,
        // checkNotNull below throws IllegalStateException instead of building Data.
        var _saveWordProficiency: SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // A name that does not select index 0 ends the loop, so only saveWordProficiency
                // is read into the result.
                0 -> _saveWordProficiency = ProficiencyMutationAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return SaveQuestionDetailWordProficiencyMutation.Data(
            saveWordProficiency = checkNotNull(_saveWordProficiency),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveQuestionDetailWordProficiencyMutation.Data,
    ) {
        writer.name("saveWordProficiency")
        // Writes the nested result inside its own object under saveWordProficiency, the same shape
        // fromJson reads.
        ProficiencyMutationAdapter.obj().toJson(writer, customScalarAdapters, value.saveWordProficiency)
    }

    private val response_name = listOf("saveWordProficiency")
}
