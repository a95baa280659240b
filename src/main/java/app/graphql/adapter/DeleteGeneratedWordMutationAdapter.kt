package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import app.graphql.RemoveGeneratedWordMutation.RemoveGeneratedWordData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads the result of the delete mutation as a single required Boolean.
 */
object DeleteGeneratedWordMutationAdapter : Adapter<RemoveGeneratedWordData> {
    private val RESPONSE_NAMES = listOf(
        "deleteGeneratedWord",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RemoveGeneratedWordData {
        var deleteGeneratedWord: Boolean? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> deleteGeneratedWord =  BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // If deleteGeneratedWord is absent or null, the !! throws instead of treating it as false.
        return RemoveGeneratedWordData(
            deleteGeneratedWord!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RemoveGeneratedWordData) {
        writer.name("deleteGeneratedWord")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.deleteGeneratedWord)
    }
}
