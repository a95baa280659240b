/*
 * Converts GeneratedWordOrderBy to and from a bare JSON string, through rawValue and fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.GeneratedWordOrderBy
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TagScalarAdapter : Adapter<GeneratedWordOrderBy> {
  /**
   * A JSON null fails on the !! before fromRawValue is called.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GeneratedWordOrderBy = GeneratedWordOrderBy.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GeneratedWordOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
