package app.graphql.adapter

import app.graphql.SaveQuestionDetailWordProficiencyMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Result of the saveWordProficiency mutation, which is a required object.
 */
object SaveWordProficiencyAdapter2 : Adapter<SaveQuestionDetailWordProficiencyMutation.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveQuestionDetailWordProficiencyMutation.Data {
        var _saveWordProficiency: SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // ProficiencyMutationAdapter reads the nested payload.
                0 -> _saveWordProficiency = Adapters.obj(ProficiencyMutationAdapter).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws IllegalStateException if the response has no saveWordProficiency.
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
        Adapters.obj(ProficiencyMutationAdapter).toJson(writer, customScalarAdapters, value.saveWordProficiency)
    }

    private val response_name = listOf("saveWordProficiency")
}
