/*
 * Turns the variables of the chapter-words query into JSON, writing chapterId as a string and
 * orderBy through TagScalarAdapter. Reading this type back is refused. toJson writes only names
 * and values, so the caller must already have opened the enclosing JSON object.
 */
package app.graphql.adapter

import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.adapter.TagScalarAdapter

object ChapterWordsInputAdapter : Adapter<GetGeneratedQuestionListWordsByChapterIdQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetGeneratedQuestionListWordsByChapterIdQuery {
        // This type only ever travels outward as request input, so any attempt to parse it from a
        // response throws instead of returning a value.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetGeneratedQuestionListWordsByChapterIdQuery,
    ) {
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("orderBy")
        TagScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
    }
}
