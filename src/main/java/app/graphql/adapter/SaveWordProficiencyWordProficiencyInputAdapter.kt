/*
 * Writes the wordId and proficiency arguments of SaveWordProficiencyMutation as JSON fields, and
 * serves only the outgoing direction.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveWordProficiencyMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveWordProficiencyWordProficiencyInputAdapter : Adapter<SaveWordProficiencyMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordProficiencyMutation {
    // Parsing this type from a response is never valid, so the call fails immediately with
    // IllegalStateException.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SaveWordProficiencyMutation
  ) {
    // Names are written without beginObject, so the caller must already be inside a JSON object;
    // wordId is written before proficiency.
    writer.name("wordId")
    StringAdapter.toJson(writer, customScalarAdapters, value.wordId)
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
