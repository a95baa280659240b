/*
 * Decodes and encodes the result of the chapter-removal mutation, which is a single Boolean field
 * named deleteGeneratedChapter handled by the library's BooleanAdapter.
 */
package app.graphql.adapter

import app.graphql.RemoveGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DeleteGeneratedChapterAdapter : Adapter<RemoveGeneratedChapterMutation.Data> {
    private val FIELD_NAMES = listOf(
        "deleteGeneratedChapter"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): RemoveGeneratedChapterMutation.Data {
        var deleteGeneratedChapter: Boolean? = null
        // Reads names until selectName returns anything but 0. BooleanAdapter is not wrapped in
        // nullable(), so a JSON null for this field is not accepted.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> deleteGeneratedChapter = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If the field was absent, the local stays null and the !! throws, so a response without
        // it fails to decode.
        return RemoveGeneratedChapterMutation.Data(
            deleteGeneratedChapter = deleteGeneratedChapter!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RemoveGeneratedChapterMutation.Data
    ) {
        // Only a name and a value are written here, so the caller must already have opened the
        // enclosing JSON object.
        writer.name("deleteGeneratedChapter")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.deleteGeneratedChapter)
    }
}
