/*
 * Reads and writes the one-field result object of SavePersonalizedStudiedRecordsMutation, a
 * required boolean "success".
 */
package app.graphql.adapter

import app.graphql.SavePersonalizedStudiedRecordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SuccessAdapter : Adapter<SavePersonalizedStudiedRecordsMutation.SavePersonalizedStudiedRecords> {
  private val FIELD_NAMES = listOf("success")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SavePersonalizedStudiedRecordsMutation.SavePersonalizedStudiedRecords {
    var _success: Boolean? = null
    while (true) {
      // Index 0 is the only listed name, so the loop runs until selectName reports anything other
      // than "success".
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _success = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A false value passes the !!; only a field that was never read leaves null here and throws a
    // NullPointerException.
    val success = _success!!
    return SavePersonalizedStudiedRecordsMutation.SavePersonalizedStudiedRecords(
      success = success
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SavePersonalizedStudiedRecordsMutation.SavePersonalizedStudiedRecords
  ) {
    // No enclosing object is opened here; only the single name/value pair is written.
    writer.name("success")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.success)
  }
}
