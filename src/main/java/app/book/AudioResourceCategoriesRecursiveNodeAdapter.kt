/*
 * Reads and writes one child node of a category. After extracting __typename, it may rewind up to
 * twice: once to parse resource fields through ResourcePartAdapter, and once to parse nested
 * category fields through AudioCategoryNodesAdapter. The two checks are independent, so a typename
 * matching both fills both parts, and a typename matching neither leaves both null.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioResourceCategoriesRecursiveNodeAdapter : Adapter<AudioResourceCategoriesRecursive.AudioResourceNode> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioResourceCategoriesRecursive.AudioResourceNode {
    var typename: String? = null
    var resourcePart: ResourcePart? = null
    var nestedCategoryPart2: NestedCategoryPart2? = null
    while (reader.selectName(FIELD_NAMES) == 0) {
      typename = StringAdapter.fromJson(reader, customScalarAdapters)
    }
    if (typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    // A match for AudioResource rewinds to the object's start, so ResourcePartAdapter sees every
    // field and not only those after __typename.
    if (possibleTypes("AudioResource").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      resourcePart = ResourcePartAdapter.fromJson(reader, customScalarAdapters)
    }
    
    // The rewind is repeated because the reader may already have moved past the start during the
    // resource read above.
    if (possibleTypes("AudioResourceCategory").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      nestedCategoryPart2 = AudioCategoryNodesAdapter.fromJson(reader, customScalarAdapters)
    }
    
    return AudioResourceCategoriesRecursive.AudioResourceNode(
      __typename = typename, 
      resourcePart = resourcePart, 
      nestedCategoryPart2 = nestedCategoryPart2
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AudioResourceCategoriesRecursive.AudioResourceNode
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Each part that is present writes its fields unnamed into the current object, after
    // __typename.
    if (value.resourcePart != null) {
      ResourcePartAdapter.toJson(writer, customScalarAdapters, value.resourcePart)
    }
    if (value.nestedCategoryPart2 != null) {
      AudioCategoryNodesAdapter.toJson(writer, customScalarAdapters, value.nestedCategoryPart2)
    }
  }

  private val FIELD_NAMES = listOf(
    "__typename"
  )
}
