/*
 * Decodes and encodes the data payload of AddCalriLioMutation, whose only field addCalriLio is
 * handed to ResultAdapter. fromJson pulls fields by name until selectName yields no listed index.
 * toJson writes the single field without braces, which the wrapping object adapter supplies.
 */
package app.graphql.adapter

import app.graphql.AddCalriLioMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object AddCalriLioMutationAdapter : Adapter<AddCalriLioMutation.Data> {
  /**
   * Indices in this list are the cases matched in fromJson, so reordering it changes which branch
   * a key reaches.
   */
  private val RESPONSE_NAMES: List<String> = listOf("addCalriLio")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddCalriLioMutation.Data {
    var addCalriLio: AddCalriLioMutation.AddCalriLio? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) asks for the buffered object wrapper, unlike the plain obj() in the sibling
        // adapters. A repeated key overwrites the earlier value.
        0 -> addCalriLio = ResultAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing addCalriLio throws through !!.
    return AddCalriLioMutation.Data(addCalriLio!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AddCalriLioMutation.Data,
  ) {
    writer.name("addCalriLio")
    // Uses the same obj(true) wrapper as fromJson, so the written output has the shape fromJson
    // reads.
    ResultAdapter.obj(true).toJson(writer, customScalarAdapters, value.addCalriLio)
  }
}
