/*
 * Reads and writes the one-field proficiency wrapper of SaveRankUpWordsDalvaZaMutation, converting
 * the value with ModeScalarAdapter in both directions.
 */
package app.graphql.adapter

import app.graphql.SaveRankUpWordsDalvaZaMutation.Proficiency
import app.study.input.Proficiency as Mode
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveRankUpWordsDalvaZaProficiencyWrapperAdapter : Adapter<Proficiency> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Proficiency {
      var proficiency: Mode? = null

      // selectName gives the position of the next field name in RESPONSE_NAMES, and any other
      // result leaves the labelled loop; a repeated proficiency field overwrites the earlier
      // value.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> proficiency = app.adapter.ModeScalarAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // If the response had no proficiency field, the variable is still null and the assertion
      // throws a NullPointerException, so no wrapper is built without a value.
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

    /**
     * Initialized with the object before fromJson can run, even though it is declared last; index
     * 0 must stay in step with the when branch.
     */
    private val RESPONSE_NAMES = listOf("proficiency")
  }
