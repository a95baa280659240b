/*
 * Converts the quota and total counts of AddCalriLioMutation between JSON and a CalriLioCount1
 * object; quota may be null, and total is required.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import app.graphql.AddCalriLioMutation

object QuotaStatusAdapter : Adapter<AddCalriLioMutation.CalriLioCount1> {
  private val RESPONSE_NAMES: List<String> = listOf(
   "quota",
   "total"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddCalriLioMutation.CalriLioCount1 {
    var _quota: Int? = null
    var _total: Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // NullableIntAdapter accepts a JSON null, so quota stays null both when the key is null
        // and when it is missing.
        0 -> _quota = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        1 -> _total = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only total goes through !!: {"quota": null, "total": 5} yields CalriLioCount1(null, 5),
    // while {"quota": 3} throws.
    return AddCalriLioMutation.CalriLioCount1(_quota, _total!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AddCalriLioMutation.CalriLioCount1
  ) {
    writer.name("quota")
    // A null quota is written as an explicit JSON null.
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.quota)

    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, value.total)
  }
}
