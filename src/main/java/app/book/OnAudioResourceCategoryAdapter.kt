/*
 * Parses the category branch in two passes over one JSON object. The first pass collects
 * __typename and the child node list; a rewind then lets AudioResourceAdapter read the category's
 * own fields from the start. Writing mirrors this, appending the category fields unnamed after
 * audioResourceNodes.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object OnAudioResourceCategoryAdapter :
    Adapter<AudioResourceCategoriesRecursive.OnAudioResourceCategory> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioResourceCategoriesRecursive.OnAudioResourceCategory {
    var typename: String? = null
    var audioResourceNodes: List<AudioResourceCategoriesRecursive.AudioResourceNode>? =
        null
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // Child nodes recurse through AudioResourceCategoriesRecursiveNodeAdapter. obj(true)
        // buffers each node, because that adapter rewinds inside it.
        1 -> audioResourceNodes =
            AudioResourceCategoriesRecursiveNodeAdapter.obj(true).list().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    // The category fragment is read again from the start of the same object
    reader.rewind()
    // Without the rewind, this read would start after the last field selected above and miss any
    // fields that came earlier.
    val categoryPart = AudioResourceAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename or audioResourceNodes throws at the !! below, while categoryPart comes
    // from its own adapter.
    return AudioResourceCategoriesRecursive.OnAudioResourceCategory(
      __typename = typename!!, 
      audioResourceNodes = audioResourceNodes!!, 
      categoryPart = categoryPart
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AudioResourceCategoriesRecursive.OnAudioResourceCategory
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("audioResourceNodes")
    AudioResourceCategoriesRecursiveNodeAdapter.obj(true).list().toJson(writer,
        customScalarAdapters, value.audioResourceNodes)
    AudioResourceAdapter.toJson(writer, customScalarAdapters, value.categoryPart)
  }

  private val FIELD_NAMES = listOf(
    "__typename",
    "audioResourceNodes"
  )
}
