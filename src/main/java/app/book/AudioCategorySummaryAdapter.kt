/*
 * Handles NestedCategoryPart3 in the same way: fromJson reads __typename and the node list,
 * rewinds, and reads the category part through AudioResourceAdapter. Its nodes go through
 * AudioResourceNodeSummaryAdapter, which has no nested-category branch, so parsing goes no deeper
 * than this level. toJson writes the named fields first, then the fragment's fields into the same
 * object.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object AudioCategorySummaryAdapter : Adapter<NestedCategoryPart3> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      NestedCategoryPart3 {
    var typename: String? = null
    var audioResourceNodes: List<NestedCategoryPart3.AudioResourceNode>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) buffers each element so AudioResourceNodeSummaryAdapter can rewind within it.
        1 ->
            audioResourceNodes =
            AudioResourceNodeSummaryAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The category part fragment is read again from the start of the object.
    reader.rewind()
    val categoryPart = AudioResourceAdapter.fromJson(reader, customScalarAdapters)
    // Both named fields are required; the !! throws if either was never seen.
    return NestedCategoryPart3(
      __typename = typename!!,
      audioResourceNodes = audioResourceNodes!!,
      categoryPart = categoryPart
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: NestedCategoryPart3
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("audioResourceNodes")
    AudioResourceNodeSummaryAdapter.obj(true).list().toJson(writer,
          customScalarAdapters, value.audioResourceNodes)
    // This is written without a field name, so the fragment's fields sit beside __typename and
    // audioResourceNodes.
    AudioResourceAdapter.toJson(writer, customScalarAdapters, value.categoryPart)
  }

  private val RESPONSE_NAMES: List<String> = listOf("__typename", "audioResourceNodes")
}
