/*
 * Writes a chapter id and its generated words as GraphQL input fields, serializing only; each word
 * is handed on to WordAdapter.
 */
package app.adapter

import app.study.input.SaveGeneratedWordsInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object SaveGeneratedWordsChapterWordsAdapter : Adapter<SaveGeneratedWordsInput> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordsInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordsInput
    ) {
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("words")
        // obj() opens and closes a JSON object around each WordAdapter call and list() puts those
        // in an array, so two words give [{...},{...}].
        WordAdapter.obj().list().toJson(
            writer,
            customScalarAdapters,
            value.words
        )
    }
}
