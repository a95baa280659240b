/*
 * Converts the save mutation's proficiency object to and from JSON. fromJson walks the object's
 * names, decodes the one "proficiency" value with ModeScalarAdapter and builds the result, and
 * toJson writes that single field back with the same adapter.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedWordDalvaZaMutation
import app.study.input.Proficiency
import app.adapter.ModeScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Holds the proficiency value returned by the save mutation.
 */
object SaveGeneratedWordDalvaZaProficiencyAdapter : Adapter<SaveGeneratedWordDalvaZaMutation.Proficiency> {

  override fun fromJson(reader : JsonReader, customScalarAdapters : CustomScalarAdapters) : SaveGeneratedWordDalvaZaMutation.Proficiency {
    var proficiency : Proficiency? = null

    while (true) {
      // Index 0 is "proficiency" in RESPONSE_NAMES, and any other result ends the loop; a repeated
      // key simply overwrites the earlier value.
      when (reader.selectName(RESPONSE_NAMES)) {
        // The value is decoded through ModeScalarAdapter into the Proficiency enum.
        0    -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // proficiency is required; its absence throws at the !!.
    return SaveGeneratedWordDalvaZaMutation.Proficiency(
        proficiency = proficiency!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
    value   : SaveGeneratedWordDalvaZaMutation.Proficiency
  ) {
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }

  /**
   * Declared last, but initialized with the object, so it is set before either method can run.
   */
  private val RESPONSE_NAMES = listOf("proficiency")
}
