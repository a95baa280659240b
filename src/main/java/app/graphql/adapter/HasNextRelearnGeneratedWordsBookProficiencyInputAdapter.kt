/*
 * Writes the bookId and proficiency of a HasNextRelearnGeneratedWordsQuery2 as two JSON name/value
 * pairs: bookId as a string and proficiency through ModeScalarAdapter. The reading direction
 * always throws.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.HasNextRelearnGeneratedWordsQuery2

object HasNextRelearnGeneratedWordsBookProficiencyInputAdapter : Adapter<HasNextRelearnGeneratedWordsQuery2> {
  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
  ): HasNextRelearnGeneratedWordsQuery2 {
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * Keys are written in this order, bookId first, and the caller must already have opened the
   * enclosing JSON object.
   */
  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: HasNextRelearnGeneratedWordsQuery2
  ) {
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)

    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
