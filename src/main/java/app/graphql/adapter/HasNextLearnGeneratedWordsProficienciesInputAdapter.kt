/*
 * Writes the chapterId and proficiencies variables of HasNextLearnGeneratedWordsQuery2 into an
 * object the caller has already opened, and refuses decoding with IllegalStateException.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.HasNextLearnGeneratedWordsQuery2
import app.adapter.ModeScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextLearnGeneratedWordsProficienciesInputAdapter : Adapter<HasNextLearnGeneratedWordsQuery2> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      HasNextLearnGeneratedWordsQuery2 {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: HasNextLearnGeneratedWordsQuery2
  ) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)

    // list() writes proficiencies as a JSON array and runs ModeScalarAdapter on each element in
    // order. An empty list writes [] instead of leaving the field out.
    writer.name("proficiencies")
    ModeScalarAdapter.list().toJson(writer, customScalarAdapters, value.proficiencies)
  }
}
