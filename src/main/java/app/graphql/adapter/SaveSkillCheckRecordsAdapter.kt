/*
 * Parses and writes the Data of the debug mutation that saves skill check studied records, whose
 * only field is a required Boolean. The reader takes the single named value through BooleanAdapter
 * and stops when selectName reports no further listed name. The writer emits that one name and its
 * value.
 */
package app.graphql.adapter

import app.graphql.SaveSkillCheckStudiedRecordsForDebugMutation.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveSkillCheckRecordsAdapter : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var saveSkillCheckStudiedRecordsForDebug: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> saveSkillCheckStudiedRecordsForDebug = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response lacking the field throws NullPointerException here rather than defaulting to
    // false.
    return Data(
      saveSkillCheckStudiedRecordsForDebug = saveSkillCheckStudiedRecordsForDebug!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: Data) {
    writer.name("saveSkillCheckStudiedRecordsForDebug")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.saveSkillCheckStudiedRecordsForDebug)
  }

  private val RESPONSE_NAMES = listOf("saveSkillCheckStudiedRecordsForDebug")
}
