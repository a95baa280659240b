/*
 * Builds the AudioResourceNode of GetBookDetailInfoQuery by pairing its __typename with the
 * AudioResourceCategoriesRecursive fragment, both read from the same JSON object. fromJson scans
 * for __typename, rewinds, and lets the fragment adapter read the object from its start. toJson
 * writes __typename and then the fragment's fields flat in the same object.
 */
package app.graphql.adapter

import app.book.AudioResourceCategoriesRecursiveAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameWrapperAdapter : Adapter<GetBookDetailInfoQuery.AudioResourceNode> {
  private val TYPENAME_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.AudioResourceNode {
    var __typename: String? = null

    while (true) {
      when (reader.selectName(TYPENAME_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start
    reader.rewind()
    // The fragment adapter is called without an obj() wrapper, because its fields sit in this same
    // object and not under a name of their own.
    val _audioResourceCategoriesRecursive = AudioResourceCategoriesRecursiveAdapter.fromJson(reader, customScalarAdapters)
    // If __typename was not present, the !! throws before the node is built.
    return GetBookDetailInfoQuery.AudioResourceNode(__typename!!, _audioResourceCategoriesRecursive)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetBookDetailInfoQuery.AudioResourceNode
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    AudioResourceCategoriesRecursiveAdapter.toJson(writer, customScalarAdapters, value.audioResourceCategoriesRecursive)
  }
}
