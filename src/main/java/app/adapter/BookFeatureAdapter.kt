package app.adapter

import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps the "type" enum of text components (ComponentFormat) to and from its raw string form.
 */
object BookFeatureAdapter : Adapter<ComponentFormat> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ComponentFormat =
    ComponentFormat.fromRawValue(reader.nextString()!!)

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ComponentFormat) {
    writer.value(value.rawValue)
  }
}
