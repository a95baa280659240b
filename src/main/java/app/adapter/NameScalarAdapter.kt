/*
 * Converts BookType to and from a bare JSON string via rawValue and fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.BookType
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NameScalarAdapter : Adapter<BookType> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BookType = BookType.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BookType,
  ) {
    // Writes just the string value, leaving the key to the caller.
    writer.value(value.rawValue)
  }
}
