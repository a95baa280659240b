/*
 * Converts the response data of AddGeneratedChapterMutation between JSON and its Data class, which
 * holds one required field, addGeneratedChapter. Reading collects that field through
 * AddGeneratedChapterChapterDataAdapter, and writing sends it back through the same adapter, so
 * both directions share one nested shape.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.AddGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AddGeneratedChapterAdapter : Adapter<AddGeneratedChapterMutation.Data> {
  /**
   * selectName returns an index into this list, so index 0 is the only field that is read.
   */
  private val RESPONSE_NAMES = listOf(
    "addGeneratedChapter"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddGeneratedChapterMutation.Data {
        var addGeneratedChapter: AddGeneratedChapterMutation.AddGeneratedChapter? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The payload is handed whole to AddGeneratedChapterChapterDataAdapter through obj with false.
                0 -> addGeneratedChapter = AddGeneratedChapterChapterDataAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The !! throws if addGeneratedChapter never appeared in the object, because Data requires
        // it.
        return AddGeneratedChapterMutation.Data(addGeneratedChapter = addGeneratedChapter!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddGeneratedChapterMutation.Data) {
        writer.name("addGeneratedChapter")
        AddGeneratedChapterChapterDataAdapter.obj(false).toJson(writer, customScalarAdapters, value.addGeneratedChapter)
    }
}
