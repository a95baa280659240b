/*
 * Maps the mutation payload's single chapter field to
 * AddGeneratedChapterMutation.AddGeneratedChapter. The nested chapter object goes through
 * IdAdapter wrapped by obj(), which opens and closes the JSON object around it in both directions.
 */
package app.graphql.adapter

import app.graphql.AddGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object AddGeneratedChapterChapterDataAdapter : Adapter<AddGeneratedChapterMutation.AddGeneratedChapter> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): AddGeneratedChapterMutation.AddGeneratedChapter {
        var _chapter: AddGeneratedChapterMutation.Chapter? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _chapter = IdAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A response with no chapter key leaves _chapter null, and the !! then throws.
        return AddGeneratedChapterMutation.AddGeneratedChapter(chapter = _chapter!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: AddGeneratedChapterMutation.AddGeneratedChapter,
    ) {
        writer.name("chapter")
        IdAdapter.obj().toJson(writer, customScalarAdapters, value.chapter)
    }

    /**
     * Although it is declared after the methods, this list is set when the object is initialized,
     * so it is ready before fromJson can run.
     */
    private val RESPONSE_NAMES: List<String> = listOf("chapter")
}
