/*
 * Converts the data of SaveGeneratedChapterMutation, whose only field saveGeneratedChapter is a
 * nested payload object. ChapterAdapter, wrapped with obj(), decodes and encodes that object.
 * Reading matches the field by name, loops until no further index matches and then requires the
 * field; writing emits the single field.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveGeneratedChapterAdapter : Adapter<SaveGeneratedChapterMutation.SaveGeneratedChapterData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveGeneratedChapterMutation.SaveGeneratedChapterData {
        var saveGeneratedChapter: SaveGeneratedChapterMutation.SaveGeneratedChapterPayload? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() opens and closes the JSON object around ChapterAdapter, so ChapterAdapter
                // itself deals only with the payload's fields.
                0 -> saveGeneratedChapter = ChapterAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Without saveGeneratedChapter, the variable stays null and the !! throws
        // NullPointerException.
        return SaveGeneratedChapterMutation.SaveGeneratedChapterData(
                saveGeneratedChapter = saveGeneratedChapter!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveGeneratedChapterMutation.SaveGeneratedChapterData) {
        writer.name("saveGeneratedChapter")
        ChapterAdapter.obj().toJson(writer, customScalarAdapters, value.saveGeneratedChapter)
    }

    private val RESPONSE_NAMES = listOf(
            "saveGeneratedChapter"
    )
}
