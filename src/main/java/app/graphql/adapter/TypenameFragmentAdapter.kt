/*
 * Builds Progress1 by reading __typename in one pass over the response object and then handing the
 * rewound reader to the fragment adapter. toJson writes both parts into the same object.
 */
package app.graphql.adapter

import app.graphql.GetBookDetailInfoQuery.Progress1
import app.book.GetBookDetailInfoBookProgressAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads __typename, then rereads the same object through the GetBookDetailInfoBookProgressAdapter fragment
 * adapter.
 */
object TypenameFragmentAdapter: Adapter<Progress1> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Progress1 {
    var __typename: String? = null

    // This pass only picks out __typename. Once selectName returns anything but 0 the loop stops,
    // leaving the reader mid-object until rewind.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Read the same object again for the fragment's fields
    reader.rewind()
    // The fragment adapter receives the reader positioned at the object's first field again, so it
    // can find its own fields regardless of where the first pass stopped.
    val bookDetailBookProgress = GetBookDetailInfoBookProgressAdapter.fromJson(reader, customScalarAdapters)

    // __typename must have been present, or !! throws. The fragment value is stored exactly as the
    // fragment adapter returned it.
    return Progress1(
        __typename = __typename!!,
        bookDetailBookProgress = bookDetailBookProgress
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      Progress1) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No name precedes the fragment, so its fields are written flat beside __typename, matching
    // how fromJson reads both from one object.
    GetBookDetailInfoBookProgressAdapter.toJson(writer, customScalarAdapters, value.bookDetailBookProgress)
  }
}
