/*
 * Reads and writes the polymorphic AddCalriLio mutation result. fromJson first scans the object
 * only for __typename. It then rewinds the reader and lets each fragment adapter whose type
 * condition matches re-read the whole object. toJson writes __typename and then the fields of each
 * fragment that is present.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.graphql.AddCalriLioMutation
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes the AddCalriLio result, whose concrete shape is chosen from __typename.
 */
object ResultAdapter : Adapter<AddCalriLioMutation.AddCalriLio> {
  private val FIELD_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddCalriLioMutation.AddCalriLio {
    var _onAddCalriLioSuccessPayload: AddCalriLioMutation.OnAddCalriLioSuccessPayload? = null
    var _onAddCalriLioFailureLimitExceededPayload: AddCalriLioMutation.OnAddCalriLioFailureLimitExceededPayload? = null
    var __typename: String? = null
    // This pass looks only for __typename; any other selectName result ends it, and the remaining
    // fields are left to the fragment adapters.
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without __typename no fragment can be chosen, so a missing value fails at once instead of
    // producing an empty result.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    // The two checks are independent ifs, not else-if. A typename that matches neither leaves both
    // fragments null, and the result carries only __typename.
    if (possibleTypes("AddCalriLioSuccessPayload").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
      // rewind() returns the reader to the start of this object, which the first pass has already
      // advanced through, so the fragment adapter sees every field, including __typename.
      reader.rewind()
      _onAddCalriLioSuccessPayload = OnAddCalriLioSuccessPayloadAdapter.fromJson(reader, customScalarAdapters)
    }

    if (possibleTypes("AddCalriLioFailureLimitExceededPayload").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
      // Rewinding again is required because the previous fragment adapter, if it ran, has also
      // consumed the object.
      reader.rewind()
      _onAddCalriLioFailureLimitExceededPayload = OnAddCalriLioFailureLimitExceededPayloadAdapter.fromJson(reader, customScalarAdapters)
    }
    return AddCalriLioMutation.AddCalriLio(
      __typename = __typename,
      onAddCalriLioSuccessPayload = _onAddCalriLioSuccessPayload,
      onAddCalriLioFailureLimitExceededPayload = _onAddCalriLioFailureLimitExceededPayload
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddCalriLioMutation.AddCalriLio) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Each non-null fragment adds its fields after __typename. A value whose fragments are both
    // null serializes as __typename alone.
    if (value.onAddCalriLioSuccessPayload != null) {
      OnAddCalriLioSuccessPayloadAdapter.toJson(writer, customScalarAdapters, value.onAddCalriLioSuccessPayload)
    }
    if (value.onAddCalriLioFailureLimitExceededPayload != null) {
      OnAddCalriLioFailureLimitExceededPayloadAdapter.toJson(writer, customScalarAdapters, value.onAddCalriLioFailureLimitExceededPayload)
    }
  }
}
