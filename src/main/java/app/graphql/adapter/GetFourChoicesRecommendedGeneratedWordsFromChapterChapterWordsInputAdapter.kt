/*
 * Writes the two variables of the GetFourChoicesRecommendedGeneratedWordsFromChapter query as
 * name/value pairs inside an object that the caller has already opened. Reading the type back from
 * JSON is refused, because it only ever appears as input.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesRecommendedGeneratedWordsFromChapterChapterWordsInputAdapter : Adapter<GetFourChoicesRecommendedGeneratedWordsFromChapterQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetFourChoicesRecommendedGeneratedWordsFromChapterQuery {
        // Any attempt to parse this type from a response ends here with an IllegalStateException,
        // so no caller can get an instance out of fromJson.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesRecommendedGeneratedWordsFromChapterQuery,
    ) {
        // Only the keys and values are written, with chapterId first and limit second; no
        // beginObject or endObject is called, so the enclosing braces must come from whoever calls
        // toJson.
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
