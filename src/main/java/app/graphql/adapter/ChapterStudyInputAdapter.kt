/*
 * Writes the variables of the recommended-words-by-chapter query (bookId, chapterId and limit) as
 * name/value pairs. fromJson always throws IllegalStateException through error(), so this adapter
 * can only be used for writing.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendedGeneratedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterStudyInputAdapter : Adapter<GetBrimeTecRecommendedGeneratedWordsFromChapterQuery> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecRecommendedGeneratedWordsFromChapterQuery {
        // 이 클래스는 input 전용입니다.
        error("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendedGeneratedWordsFromChapterQuery,
    ) {
        // Writes into an object the caller has already opened. limit goes through IntAdapter as a
        // JSON number and the two ids go out as strings.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
