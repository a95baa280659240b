/*
 * Turns a GetFourChoicesGeneratedStudiedWordsQuery into its single request variable, the wordIds
 * string list, with toJson writing a name and value pair into an object the caller has already
 * begun.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

/**
 * Writes the wordIds variable; reading always throws.
 */
object GetFourChoicesGeneratedStudiedWordsWordIdsInputAdapter : Adapter<GetFourChoicesGeneratedStudiedWordsQuery> {
  /**
   * error() throws IllegalStateException, so no path can parse this adapter's type from JSON.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetFourChoicesGeneratedStudiedWordsQuery = error("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: GetFourChoicesGeneratedStudiedWordsQuery) {
    writer.name("wordIds")
    // An empty list is written as an empty JSON array, not omitted.
    StringAdapter.list().toJson(writer, customScalarAdapters, value.wordIds)
  }
}
