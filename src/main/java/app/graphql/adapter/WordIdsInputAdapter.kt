/*
 * Writes the variables of GetLearnWordsByWordIdsQuery as a wordIds array of strings; reading is
 * not supported, and fromJson always throws IllegalStateException.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.GetLearnWordsByWordIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnWordsByWordIdsQuery_InputAdapter : Adapter<GetLearnWordsByWordIdsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnWordsByWordIdsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnWordsByWordIdsQuery) {
    writer.name("wordIds")
    // Each id is written as a JSON string in list order, and an empty list yields an empty array.
    StringAdapter.list().toJson(writer, customScalarAdapters, value.wordIds)
  }
}
