/*
 * Decodes and encodes the data payload of GetRankUpStudiedWordsQuery, a list of WordsById entries
 * under the wordsByIds key. In both directions, each list element passes through
 * GetRankUpStudiedWordsWordSummaryAdapter wrapped in obj() and list().
 */
package app.graphql.adapter

import app.graphql.GetRankUpStudiedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object WordsByIdsQueryAdapter : Adapter<GetRankUpStudiedWordsQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("wordsByIds")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetRankUpStudiedWordsQuery.Data {
    var wordsByIds: List<GetRankUpStudiedWordsQuery.WordsById>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The JSON value must be an array of objects. An empty array yields an empty list, which
        // still passes the !! below.
        0 -> wordsByIds = GetRankUpStudiedWordsWordSummaryAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent wordsByIds key leaves the local null and throws NullPointerException here.
    return GetRankUpStudiedWordsQuery.Data(wordsByIds!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetRankUpStudiedWordsQuery.Data,
  ) {
    writer.name("wordsByIds")
    GetRankUpStudiedWordsWordSummaryAdapter.obj().list().toJson(writer, customScalarAdapters, value.wordsByIds)
  }
}
