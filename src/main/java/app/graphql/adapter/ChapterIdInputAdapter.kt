package app.graphql.adapter

import app.graphql.GetQuestionResultChapterInfoByIdQuery
import f4.Adapter
import f4.StringAdapter
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * This adapter only serializes the query's input variables.
 */
object ChapterIdInputAdapter : Adapter<GetQuestionResultChapterInfoByIdQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetQuestionResultChapterInfoByIdQuery {
        // Reading input variables from a response is unsupported, so it always throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetQuestionResultChapterInfoByIdQuery
    ) {
        // Writes only chapterId; the enclosing object is opened by the caller.
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    }
}
