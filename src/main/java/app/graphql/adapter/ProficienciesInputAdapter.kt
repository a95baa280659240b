/*
 * Writes the two variables of HasNextLearnWordsQuery, chapterId and proficiencies, as JSON fields.
 * Reading is not supported, and fromJson always throws IllegalStateException.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.HasNextLearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object ProficienciesInputAdapter : Adapter<HasNextLearnWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      HasNextLearnWordsQuery = throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextLearnWordsQuery) {
    // The field order is fixed, with chapterId written before proficiencies.
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("proficiencies")
    // list() writes proficiencies as a JSON array, converting each element with ModeScalarAdapter;
    // an empty list gives an empty array.
    ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
  }
}
