/*
 * Reads and writes the Data of GetQuestionResultChapterInfoByIdQuery. Its single required field,
 * "chapter", is handled by TypedNodeAdapter.
 */
package app.graphql.adapter

import app.graphql.GetQuestionResultChapterInfoByIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterDataAdapter : Adapter<GetQuestionResultChapterInfoByIdQuery.Data> {
    private val RESPONSE_NAMES = listOf(
        "chapter"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetQuestionResultChapterInfoByIdQuery.Data {
        var chapter: GetQuestionResultChapterInfoByIdQuery.Chapter? = null
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                // obj(true) buffers the whole chapter object before TypedNodeAdapter reads it, so
                // the inner adapter can rewind over it.
                0 -> chapter=TypedNodeAdapter.obj(true).fromJson(reader,customScalarAdapters)
                else -> break
            }
        }
        // With no "chapter" key, the variable is still null and the !! throws a
        // NullPointerException.
        return GetQuestionResultChapterInfoByIdQuery.Data(
            chapter = chapter!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetQuestionResultChapterInfoByIdQuery.Data
    ) {
        // Only the field is written; the braces of the enclosing object come from whoever wraps
        // this adapter with obj().
        writer.name("chapter")
        TypedNodeAdapter.obj(true).toJson(writer,customScalarAdapters,value.chapter)
    }
}
