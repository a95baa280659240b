/*
 * Maps the data payload of the mutation that saves generated-word proficiency from question
 * results. The payload is one required nested object, read and written by another adapter wrapped
 * in obj(). The local name proficiency holds what the JSON key and Data call
 * saveGeneratedWordProficiency.
 */
package app.graphql.adapter

import app.graphql.SaveQuestionResultGeneratedWordProficiencyMutation.Data
import app.graphql.SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveWordProficiencyDataAdapter : Adapter<Data> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): Data {
        var proficiency: SaveGeneratedWordProficiency? = null

        // Reads until selectName yields no index from RESPONSE_KEYS; only index 0 exists. A
        // missing or null object makes the !! after the loop throw NullPointerException.
        loop@while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 ->
                    proficiency =
                        SaveQuestionResultGeneratedWordProficiencyProficiencyAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        return Data(
            saveGeneratedWordProficiency = proficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Data,
    ) {
        // The JSON key written here must match the single entry of RESPONSE_KEYS, or a written
        // value would not read back.
        writer.name("saveGeneratedWordProficiency")
        SaveQuestionResultGeneratedWordProficiencyProficiencyAdapter.obj()
            .toJson(writer, customScalarAdapters, value.saveGeneratedWordProficiency)
    }

    private val RESPONSE_KEYS = listOf(
        "saveGeneratedWordProficiency"
    )
}
