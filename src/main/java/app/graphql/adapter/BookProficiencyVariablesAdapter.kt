/*
 * Writes the bookId, limit and proficiency variables of RelearnWordsQuery, in that order, into the
 * open variables object; there is no reading side, and fromJson throws.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.RelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookProficiencyVariablesAdapter: Adapter<RelearnWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelearnWordsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RelearnWordsQuery) {
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    writer.name("limit")
    IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    writer.name("proficiency")
    // proficiency is encoded by ModeScalarAdapter rather than a built-in adapter, so the JSON form
    // of this value is whatever that custom scalar adapter produces.
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
