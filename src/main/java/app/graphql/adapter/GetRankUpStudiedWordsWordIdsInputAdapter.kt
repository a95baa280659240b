/*
 * Serialises the variables of GetRankUpStudiedWordsQuery by writing only the wordIds list, with
 * each id going through StringAdapter. Reading is refused.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.GetRankUpStudiedWordsQuery

object GetRankUpStudiedWordsWordIdsInputAdapter : Adapter<GetRankUpStudiedWordsQuery> {
  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
  ): GetRankUpStudiedWordsQuery {
    // Every fromJson call fails, so this adapter must not be used where a response is parsed.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetRankUpStudiedWordsQuery
  ) {
    writer.name("wordIds")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.wordIds)
  }
}
