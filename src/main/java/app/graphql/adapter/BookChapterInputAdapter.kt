/*
 * Serializes the variables of GetBrimeTecRecommendedWordsFromChapterQuery as JSON, with bookId and
 * chapterId as strings and limit as an int, in that order; reading this type back from JSON always
 * throws.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookChapterInputAdapter : Adapter<GetBrimeTecRecommendedWordsFromChapterQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetBrimeTecRecommendedWordsFromChapterQuery = error("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: GetBrimeTecRecommendedWordsFromChapterQuery) {
    // Only bare name/value pairs are written and no object is opened here, so the caller must
    // already have begun one; each name must come right before its value.
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("limit")
    IntAdapter.toJson(writer, customScalarAdapters, value.limit)
  }
}
