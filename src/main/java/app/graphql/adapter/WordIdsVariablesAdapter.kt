/*
 * Serializes ValteNexWordQuestionsByWordIdsQuery, imported under the alias WordIdsVariables, as a
 * single name/value pair whose value is its wordIds list.
 */
package app.graphql.adapter

import app.graphql.ValteNexWordQuestionsByWordIdsQuery as WordIdsVariables
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

/**
 * Writes the `wordIds` variables; reading them back is not supported.
 */
object WordIdsVariablesAdapter : Adapter<WordIdsVariables> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordIdsVariables {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WordIdsVariables) {
    writer.name("wordIds")
    // wordIds goes out as a JSON array of strings, with one StringAdapter call per element through
    // list(). The enclosing object must already be open on the writer.
    StringAdapter.list().toJson(writer, customScalarAdapters, value.wordIds)
  }
}
