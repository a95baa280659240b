/*
 * Converts LearnGeneratedWordsOrderBy to and from a bare JSON string, writing rawValue and reading
 * through fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.LearnGeneratedWordsOrderBy
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RefScalarAdapter : Adapter<LearnGeneratedWordsOrderBy> {
  /**
   * A JSON null fails on the !! instead of reaching fromRawValue.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnGeneratedWordsOrderBy = LearnGeneratedWordsOrderBy.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnGeneratedWordsOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
