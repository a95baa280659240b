/*
 * Serializes an AddGeneratedWordsMutation by writing its input under the name "input" through
 * ChapterWordsAdapter, and refuses reading.
 */
package app.graphql.adapter

import app.adapter.ChapterWordsAdapter
import app.graphql.AddGeneratedWordsMutation
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter

object InputAdapter : Adapter<AddGeneratedWordsMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddGeneratedWordsMutation {
    // Every read attempt throws, so this adapter must only be used for writing.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AddGeneratedWordsMutation
  ) {
    writer.name("input")
    // obj() wraps ChapterWordsAdapter so the input is written as a nested JSON object.
    ChapterWordsAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
