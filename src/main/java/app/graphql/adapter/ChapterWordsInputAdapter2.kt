package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromChapterQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.IntAdapter
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes the query variables chapterId and limit; the query is never read back.
 */
object ChapterWordsInputAdapter2 : Adapter<GetFourChoicesRecommendedGeneratedWordsFromChapterQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetFourChoicesRecommendedGeneratedWordsFromChapterQuery {
        // Variables are output only, so parsing always throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesRecommendedGeneratedWordsFromChapterQuery,
    ) {
        writer.name("chapterId")
        StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
        writer.name("limit")
        // limit is written as given; no range is checked here.
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
