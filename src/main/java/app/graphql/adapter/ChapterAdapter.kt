/*
 * Reads and writes the payload of SaveGeneratedChapterMutation, whose only field is the chapter
 * object. fromJson collects that field through selectName and returns once no listed name remains.
 * toJson writes the single name and value back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SaveGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterAdapter : Adapter<SaveGeneratedChapterMutation.SaveGeneratedChapterPayload> {
    private val FIELD_NAMES = listOf("chapter")
    /**
     * If the payload has no chapter field, the local stays null and the !! on return throws
     * NullPointerException. If the field repeats, the last value read is the one kept.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedChapterMutation.SaveGeneratedChapterPayload {
        var chapter: SaveGeneratedChapterMutation.Chapter? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // The nested chapter object is read through IdObjectAdapter wrapped by obj with
                // false, and the writer below uses the same wrapping so both directions agree.
                0 -> chapter = IdObjectAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else -> {
                    return SaveGeneratedChapterMutation.SaveGeneratedChapterPayload(
                        chapter = chapter!!
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedChapterMutation.SaveGeneratedChapterPayload
    ) {
        // Only the inner pair is written here; the caller opens and closes the surrounding object.
        writer.name("chapter")
        IdObjectAdapter.obj(false).toJson(writer, customScalarAdapters, value.chapter)
    }
}
