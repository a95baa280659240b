/*
 * Writes the four variables of GetFourChoicesLearnWordsQuery, namely chapterId, limit,
 * proficiencies and orderBy, into request JSON. The reverse direction is not supported.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.adapter.ModeScalarAdapter
import app.adapter.ValueScalarAdapter
import app.graphql.GetFourChoicesLearnWordsQuery
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesLearnWordsWordsQueryVariablesAdapter : Adapter<GetFourChoicesLearnWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnWordsQuery {
    // This always throws; only toJson does work in this adapter.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnWordsQuery) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("limit")
    // limit goes out as a JSON integer through IntAdapter.
    IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    writer.name("proficiencies")
    // Each element is encoded with ModeScalarAdapter, and list() writes them together as one JSON
    // array.
    ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
    writer.name("orderBy")
    // orderBy is a single value passed through ValueScalarAdapter.
    ValueScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
  }
}
