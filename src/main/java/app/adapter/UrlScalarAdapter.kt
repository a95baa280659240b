/*
 * Converts WordOrderBy to and from a bare JSON string via rawValue and fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.WordOrderBy
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlScalarAdapter : Adapter<WordOrderBy> {
  /**
   * A null from nextString() fails on the !!.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WordOrderBy = WordOrderBy.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WordOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
