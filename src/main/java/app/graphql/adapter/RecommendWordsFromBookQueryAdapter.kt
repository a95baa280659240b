/*
 * Maps the data payload of GetFourChoicesRecommendedGeneratedWordsFromBookQuery, whose one field
 * is a list of recommended words. The same composed adapter decodes and encodes each element:
 * GetFourChoicesRecommendedGeneratedWordsFromBookWordAdapter wrapped in obj() and list(). Both
 * directions therefore share one element format.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object RecommendWordsFromBookQueryAdapter :
    Adapter<GetFourChoicesRecommendedGeneratedWordsFromBookQuery.Data> {
  /**
   * Only one name is listed, so index 0 is the sole branch that stores a value.
   */
  private val RESPONSE_NAMES: List<String> = listOf("recommendGeneratedWordsFromBook")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetFourChoicesRecommendedGeneratedWordsFromBookQuery.Data {
    var recommendGeneratedWordsFromBook:
        List<GetFourChoicesRecommendedGeneratedWordsFromBookQuery.RecommendGeneratedWordsFromBook>? =
        null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The value is a JSON array of objects, each decoded by GetFourChoicesRecommendedGeneratedWordsFromBookWordAdapter through obj() and
        // list(). An empty array gives an empty list.
        0 -> recommendGeneratedWordsFromBook =
            GetFourChoicesRecommendedGeneratedWordsFromBookWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without the key leaves the local null, and !! throws NullPointerException here.
    return GetFourChoicesRecommendedGeneratedWordsFromBookQuery.Data(recommendGeneratedWordsFromBook!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetFourChoicesRecommendedGeneratedWordsFromBookQuery.Data,
  ) {
    writer.name("recommendGeneratedWordsFromBook")
    // Writes the whole list as a JSON array under the key just named, each element as an object
    // through obj().
    GetFourChoicesRecommendedGeneratedWordsFromBookWordAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.recommendGeneratedWordsFromBook)
  }
}
