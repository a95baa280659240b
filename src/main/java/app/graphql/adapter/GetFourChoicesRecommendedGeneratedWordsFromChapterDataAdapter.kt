/*
 * Reads and writes the top-level data of the four-choices recommended-words query, which is one
 * required list whose elements are each handled by VocabularyAdapter. The chain obj(false).list()
 * is built the same way in fromJson and toJson, so both directions agree on the array-of-objects
 * shape.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromChapterQuery

object GetFourChoicesRecommendedGeneratedWordsFromChapterDataAdapter :
    Adapter<GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
   "recommendedGeneratedWordsFromChapter"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.Data {
    var _recommendedGeneratedWordsFromChapter:
        List<GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.RecommendedGeneratedWordsFromChapter>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() reads a JSON array and applies the wrapped object adapter to each element; an
        // empty array gives an empty list, which still passes the !! check below.
        0 -> _recommendedGeneratedWordsFromChapter =
            VocabularyAdapter.obj(false).list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Only an absent or null field fails here, so the list in the result is never null.
    return GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.Data(
        _recommendedGeneratedWordsFromChapter!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.Data
  ) {
    writer.name("recommendedGeneratedWordsFromChapter")
    VocabularyAdapter.obj(false).list().toJson(writer, customScalarAdapters,
        value.recommendedGeneratedWordsFromChapter)
  }
}
