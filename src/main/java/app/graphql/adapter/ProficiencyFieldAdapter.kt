/*
 * Converts the single-field Proficiency object of LearnPersonalizedUsualQuestionsQuery. Its value
 * is app.study.input.Proficiency, imported here as Mode, and ModeScalarAdapter reads and writes
 * it.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.Proficiency
import app.study.input.Proficiency as Mode
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyFieldAdapter : Adapter<Proficiency> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Proficiency {
      var proficiency: Mode? = null

      // The plain break leaves the while loop, not just the when, once selectName finds no further
      // listed field.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> proficiency = app.adapter.ModeScalarAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // proficiency is required, so a missing field throws at the !!.
      return Proficiency(
        proficiency = proficiency!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: Proficiency
    ) {
      writer.name("proficiency")
      app.adapter.ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
  }
