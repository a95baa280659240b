/*
 * Writes the inputs variable of SavePersonalizedStudiedRecordsMutation as a JSON array of objects
 * built by QuestionAnswerAdapter, and can only emit, never parse.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.SavePersonalizedStudiedRecordsMutation
import app.adapter.QuestionAnswerAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuestionInputsAdapter : Adapter<SavePersonalizedStudiedRecordsMutation> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): SavePersonalizedStudiedRecordsMutation {
    // Any attempt to decode throws IllegalStateException and leaves the reader untouched.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SavePersonalizedStudiedRecordsMutation,
  ) {
    // The name goes out first so the array that follows is attached to the inputs key, and an
    // empty list gives an empty array.
    writer.name("inputs")
    // Each list element goes through QuestionAnswerAdapter; the false flag is passed unchanged to
    // obj.
    QuestionAnswerAdapter.obj(false).list()
      .toJson(writer, customScalarAdapters, value.inputs)
  }
}
