/*
 * Writes a SaveGeneratedWordsMutation as a single input key whose value
 * SaveGeneratedWordsChapterWordsAdapter writes as a nested object, with obj(false) adding the
 * braces around it. Reading is rejected with IllegalStateException.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.adapter.SaveGeneratedWordsChapterWordsAdapter
import app.graphql.SaveGeneratedWordsMutation

object InputWrapperAdapter : Adapter<SaveGeneratedWordsMutation> {
  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
  ): SaveGeneratedWordsMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: SaveGeneratedWordsMutation
  ) {
    // The mutation's input sits one level down under this key instead of being flattened into the
    // parent object.
    writer.name("input")
    SaveGeneratedWordsChapterWordsAdapter.obj(false).toJson(writer, customScalarAdapters, value.input)
  }
}
