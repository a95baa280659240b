/*
 * Maps a category JSON object to NestedCategoryPart2 and back. fromJson reads __typename and the
 * node list by name, then rewinds so AudioResourceAdapter can read the category part from the same
 * object. Each node goes through AudioResourceNodeAdapter. toJson writes both named fields and
 * then lets the fragment adapter add its fields to the same object.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object AudioCategoryNodesAdapter : Adapter<NestedCategoryPart2> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      NestedCategoryPart2 {
    var typename: String? = null
    var audioResourceNodes: List<NestedCategoryPart2.AudioResourceNode>? = null
    while (true) {
      // The position in RESPONSE_NAMES picks the field; any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) reads each element buffered, so the node adapter can rewind inside it.
        1 ->
            audioResourceNodes =
            AudioResourceNodeAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The category part fragment is read again from the start of the object.
    reader.rewind()
    val categoryPart = AudioResourceAdapter.fromJson(reader, customScalarAdapters)
    // If either field is absent, its !! throws instead of building a partial object.
    return NestedCategoryPart2(
      __typename = typename!!,
      audioResourceNodes = audioResourceNodes!!,
      categoryPart = categoryPart
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: NestedCategoryPart2
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("audioResourceNodes")
    AudioResourceNodeAdapter.obj(true).list().toJson(writer,
          customScalarAdapters, value.audioResourceNodes)
    AudioResourceAdapter.toJson(writer, customScalarAdapters, value.categoryPart)
  }

  private val RESPONSE_NAMES: List<String> = listOf("__typename", "audioResourceNodes")
}
