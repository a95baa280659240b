/*
 * Converts SaveWordProficiencyMutation.SaveWordProficiency, an object holding only a proficiency
 * value, to and from JSON through ModeScalarAdapter.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveWordProficiencyMutation.SaveWordProficiency
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveWordProficiencyProficiencyAdapter : Adapter<SaveWordProficiency> {
  private val RESPONSE_NAMES = listOf("proficiency")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveWordProficiency {
    var proficiency: Proficiency? = null
    // Index 0 is the only recognized field and may repeat, with the last value winning; any other
    // selectName result stops the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing proficiency field throws a NullPointerException at this assertion.
    return SaveWordProficiency(
        proficiency = proficiency!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SaveWordProficiency
  ) {
    // Only the pair is written; the surrounding object belongs to the caller.
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
