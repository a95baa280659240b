/*
 * Parses the Progress object of the generated book query, which combines the __typename field with
 * fragment data read by BookProgressAdapter. fromJson first scans for __typename, rewinds the
 * reader, and then lets BookProgressAdapter read the same object. toJson writes __typename and
 * then BookProgressAdapter's fields into the same object.
 */
package app.graphql.adapter

import app.book.BookProgressAdapter
import app.graphql.GetGeneratedBookQuery.Progress
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedFragmentDataAdapter : Adapter<Progress> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Progress {
    var typename: String? = null
    while (true) {
      // Only __typename is captured in this pass; the fragment's own fields are read in the second
      // pass.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again from the start for the fragment fields
    reader.rewind()
    // The rewind is what lets this call see the fields again, and it works only with a reader that
    // can go back to the object start.
    val generatedBookDetailBookProgress = BookProgressAdapter.fromJson(reader, customScalarAdapters)
    return Progress(
      __typename = typename!!,
      generatedBookDetailBookProgress = generatedBookDetailBookProgress
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: Progress) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No field name is written here, because BookProgressAdapter adds its fields straight into the
    // current object next to __typename.
    BookProgressAdapter.toJson(writer, customScalarAdapters, value.generatedBookDetailBookProgress)
  }

  private val RESPONSE_NAMES = listOf("__typename")
}
