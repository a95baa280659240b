/*
 * Converts the category response to and from JSON. Reading pulls out __typename first and then, if
 * that typename matches AudioResourceCategory, rewinds and hands the same object to
 * OnAudioResourceCategoryAdapter for the category branch. Writing emits __typename and lets the
 * branch adapter append its fields into that same object.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioResourceCategoriesRecursiveAdapter : Adapter<AudioResourceCategoriesRecursive> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioResourceCategoriesRecursive {
    var typename: String? = null
    var onAudioResourceCategory: AudioResourceCategoriesRecursive.OnAudioResourceCategory? =
        null
    // Only __typename is selected here, and the loop exits on any selectName result other than 0;
    // a repeated __typename overwrites the earlier value.
    while (reader.selectName(FIELD_NAMES) == 0) {
      typename = StringAdapter.fromJson(reader, customScalarAdapters)
    }
    // A missing __typename fails the whole read, because the type check below cannot run without
    // it.
    if (typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    // The check is given the adapter context's variables; when it fails, onAudioResourceCategory
    // stays null.
    if (possibleTypes("AudioResourceCategory").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      // The inline fragment is read again from the start of the same object
      reader.rewind()
      onAudioResourceCategory = OnAudioResourceCategoryAdapter.fromJson(reader,
          customScalarAdapters)
    }
    
    return AudioResourceCategoriesRecursive(
      __typename = typename, 
      onAudioResourceCategory = onAudioResourceCategory
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AudioResourceCategoriesRecursive
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The branch fields are written without a name of their own, so they land in the same JSON
    // object as __typename.
    if (value.onAudioResourceCategory != null) {
      OnAudioResourceCategoryAdapter.toJson(writer, customScalarAdapters,
          value.onAudioResourceCategory)
    }
  }

  private val FIELD_NAMES = listOf(
    "__typename"
  )
}
