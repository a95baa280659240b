/*
 * Maps the Proficiency selection of GetLearnWordsByWordIdsQuery to and from JSON. Its single
 * proficiency field is converted by ModeScalarAdapter into ProficiencyLevel, an alias for
 * app.study.input.Proficiency that keeps it apart from the selection class with the same simple
 * name.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetLearnWordsByWordIdsQuery.Proficiency
import app.study.input.Proficiency as ProficiencyLevel
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyAdapter: Adapter<Proficiency> {
  private val FIELD_NAMES: List<String> = listOf(
    "proficiency"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Proficiency {
    var proficiency: ProficiencyLevel? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response lacking proficiency leaves the local null, and the !! throws
    // NullPointerException.
    return Proficiency(
      proficiency = proficiency!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Proficiency) {
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
