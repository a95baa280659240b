/*
 * Writes the variables of GetFourChoicesStudiedWordsQuery, its list of word ids, as JSON for a
 * request; reading them back is not supported.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object GetFourChoicesStudiedWordsWordIdsInputAdapter : Adapter<GetFourChoicesStudiedWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetFourChoicesStudiedWordsQuery {
    // fromJson has no read path and throws IllegalStateException on every call.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetFourChoicesStudiedWordsQuery
  ) {
    writer.name("wordIds")
    // The wordIds list is written with each id as a JSON string, keeping the list's order.
    StringAdapter.list().toJson(writer, customScalarAdapters, value.wordIds)
  }
}
