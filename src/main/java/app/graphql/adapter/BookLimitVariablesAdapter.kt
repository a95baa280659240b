/*
 * Serializes the bookId and limit variables of GetBrimeTecRecommendGeneratedWordsQuery into an
 * already-open JSON object; fromJson always throws because variables are only ever written.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookLimitVariablesAdapter: Adapter<GetBrimeTecRecommendGeneratedWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRecommendGeneratedWordsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRecommendGeneratedWordsQuery) {
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    // limit goes through IntAdapter, so it is written as a JSON number: a limit of 20 becomes
    // "limit": 20, always after "bookId" in this fixed order.
    writer.name("limit")
    IntAdapter.toJson(writer, customScalarAdapters, value.limit)
  }
}
