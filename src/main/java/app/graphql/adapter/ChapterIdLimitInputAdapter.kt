/*
 * Writes the chapterId and limit variables of RecommendedWordsFromChapterQuery as JSON fields; it
 * has no read path.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.RecommendedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterIdLimitInputAdapter: Adapter<RecommendedWordsFromChapterQuery> {
    /**
     * Always throws IllegalStateException, so this adapter can be used for writing only.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecommendedWordsFromChapterQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RecommendedWordsFromChapterQuery,
    ) {
        // Each field's name comes first and its value second, with chapterId as a string and then
        // limit as an int, in that fixed order.
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
