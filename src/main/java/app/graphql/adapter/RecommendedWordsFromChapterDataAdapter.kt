/*
 * Converts the top-level Data of the recommended-words-from-chapter query, whose one field is a
 * list of word items. Both directions pass each element to RecommendedWordsFromChapterWordAdapter
 * wrapped by obj() and list(), so this class handles only the outer key.
 */
package app.graphql.adapter

import app.graphql.RecommendedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object RecommendedWordsFromChapterDataAdapter : Adapter<RecommendedWordsFromChapterQuery.Data> {
  private val FIELD_NAMES = listOf(
    "recommendedWordsFromChapter"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RecommendedWordsFromChapterQuery.Data {
    var _recommendedWordsFromChapter: List<RecommendedWordsFromChapterQuery.RecommendedWordsFromChapterItem>? = null
    // A repeated recommendedWordsFromChapter key replaces the earlier list rather than appending
    // to it.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // Each element is an object parsed by RecommendedWordsFromChapterWordAdapter, and obj() handles the braces around
        // every entry.
        0 -> _recommendedWordsFromChapter =
            RecommendedWordsFromChapterWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An empty list is accepted, but a missing list fails the !! with NullPointerException.
    return RecommendedWordsFromChapterQuery.Data(
      recommendedWordsFromChapter = _recommendedWordsFromChapter!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RecommendedWordsFromChapterQuery.Data
  ) {
    writer.name("recommendedWordsFromChapter")
    // The list is written as a JSON array in list order, and an empty list gives an empty array.
    RecommendedWordsFromChapterWordAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.recommendedWordsFromChapter)
  }
}
