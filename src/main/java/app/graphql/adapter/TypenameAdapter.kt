/*
 * Reads and writes AudioResourceNode1 of GetBookDetailInfoQuery, which pairs __typename with the
 * audioResourceCategoriesRecursive fragment. fromJson reads __typename, rewinds, and passes the
 * whole object to AudioResourceCategoriesRecursiveAdapter. toJson writes __typename and then lets
 * that adapter add its fields to the same object.
 */
package app.graphql.adapter

import app.book.AudioResourceCategoriesRecursiveAdapter
import app.graphql.GetBookDetailInfoQuery.AudioResourceNode1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameAdapter : Adapter<AudioResourceNode1> {
  private val RESPONSE_NAMES = listOf("__typename")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioResourceNode1 {
    var typename: String? = null
    // Only __typename is picked out here; the other fields are left for the fragment adapter after
    // the rewind.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Re-read the same object for the fragment fields
    reader.rewind()
    val audioResourceCategoriesRecursive =
        app.book.AudioResourceCategoriesRecursiveAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename stays null, and its !! throws only after the fragment has already been
    // parsed.
    return AudioResourceNode1(
        __typename = typename!!,
        audioResourceCategoriesRecursive = audioResourceCategoriesRecursive,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AudioResourceNode1
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    AudioResourceCategoriesRecursiveAdapter.toJson(writer, customScalarAdapters,
        value.audioResourceCategoriesRecursive)
  }
}
