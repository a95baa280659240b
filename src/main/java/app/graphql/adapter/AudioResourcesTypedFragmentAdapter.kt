/*
 * Decodes one audio resource node in two passes over the same object. First it picks out
 * __typename, then it rewinds and hands the whole object to
 * AudioResourceCategoriesRecursiveAdapter for the fragment fields. The rewind needs a reader
 * positioned inside a buffered object, which the caller supplies through obj(true). toJson writes
 * __typename and then lets the fragment adapter add its fields to the same open object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.book.AudioResourceCategoriesRecursiveAdapter
import app.graphql.AudioResourcesQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object AudioResourcesTypedFragmentAdapter : Adapter<AudioResourcesQuery.AudioResourceNode> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): AudioResourcesQuery.AudioResourceNode {
    var _typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.rewind()
    val audioResourceCategoriesRecursive = AudioResourceCategoriesRecursiveAdapter.fromJson(reader, customScalarAdapters)
    // A node without __typename fails at the !! only after the fragment has already been read.
    return AudioResourcesQuery.AudioResourceNode(
      __typename = _typename!!,
      audioResourceCategoriesRecursive = audioResourceCategoriesRecursive
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AudioResourcesQuery.AudioResourceNode,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No name is written here, because the fragment adapter writes its own keys alongside
    // __typename.
    AudioResourceCategoriesRecursiveAdapter.toJson(writer, customScalarAdapters, value.audioResourceCategoriesRecursive)
  }

  private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
