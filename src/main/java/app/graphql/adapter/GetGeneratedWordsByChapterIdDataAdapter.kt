/*
 * Reads and writes the Data root of the generated-words-by-chapter query, whose one field is a
 * list of word objects. Each element goes through GetGeneratedWordsByChapterIdWordAdapter, with
 * obj() handling each element's braces and list() handling the array, the same way in both
 * directions. The outer object's braces are left to whoever calls this adapter.
 */
package app.graphql.adapter

import app.graphql.GetGeneratedWordsByChapterIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object GetGeneratedWordsByChapterIdDataAdapter : Adapter<GetGeneratedWordsByChapterIdQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetGeneratedWordsByChapterIdQuery.Data {
        var _generatedWordsByGeneratedChapterId: List<GetGeneratedWordsByChapterIdQuery.GeneratedWordsByGeneratedChapterId>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj().list() reads a JSON array whose elements are nested objects parsed by
                // GetGeneratedWordsByChapterIdWordAdapter.
                0 -> _generatedWordsByGeneratedChapterId =
                    GetGeneratedWordsByChapterIdWordAdapter.obj().list().fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // A response without generatedWordsByGeneratedChapterId makes the !! throw, while an empty
        // JSON array passes and yields an empty list.
        return GetGeneratedWordsByChapterIdQuery.Data(generatedWordsByGeneratedChapterId =
        _generatedWordsByGeneratedChapterId!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetGeneratedWordsByChapterIdQuery.Data,
    ) {
        // toJson writes the field even when the list is empty, producing an empty array rather
        // than leaving the field out.
        writer.name("generatedWordsByGeneratedChapterId")
        GetGeneratedWordsByChapterIdWordAdapter.obj().list().toJson(writer, customScalarAdapters,
            value.generatedWordsByGeneratedChapterId)
    }

    /**
     * The single entry sits at index 0, which is the only branch in fromJson that stores anything;
     * every other result ends the read.
     */
    private val RESPONSE_NAMES: List<String> = listOf("generatedWordsByGeneratedChapterId")
}
