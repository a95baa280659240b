/*
 * Converts LearnWordsOrderBy to and from a bare JSON string, through rawValue and fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.LearnWordsOrderBy
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ValueScalarAdapter : Adapter<LearnWordsOrderBy> {
  /**
   * A JSON null fails on the !! instead of reaching fromRawValue.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnWordsOrderBy = LearnWordsOrderBy.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnWordsOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
