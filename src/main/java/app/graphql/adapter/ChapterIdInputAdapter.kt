/*
 * Serializes the chapterId variable of GetQuestionResultChapterInfoByIdQuery as a string; it only
 * writes and never reads.
 */
package app.graphql.adapter

import app.graphql.GetQuestionResultChapterInfoByIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterIdInputAdapter : Adapter<GetQuestionResultChapterInfoByIdQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetQuestionResultChapterInfoByIdQuery {
        // Every call throws, because this adapter describes input and reading it from a response
        // is treated as an error.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetQuestionResultChapterInfoByIdQuery
    ) {
        // Only the name and value are written; the caller opens and closes the variables object.
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    }
}
