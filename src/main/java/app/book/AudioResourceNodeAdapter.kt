/*
 * Reads one element of a NestedCategoryPart2 node list according to its __typename. fromJson first
 * scans for __typename. For each fragment whose type condition matches, it rewinds and parses that
 * fragment from the start of the same object; fragments that do not match stay null. toJson writes
 * __typename and then the fields of each non-null fragment into one object.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

public object AudioResourceNodeAdapter : Adapter<NestedCategoryPart2.AudioResourceNode> {
  public override
      fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      NestedCategoryPart2.AudioResourceNode
      {
    var resourcePart: ResourcePart? = null
    var nestedCategoryPart: NestedCategoryPart3? = null
    var typename: String? = null

    // Only __typename is selected here; any result but 0 ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both type checks below need the typename, so parsing fails early without it.
    if (typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    // Each matching fragment is read again from the start of the object.
    if (possibleTypes("AudioResource").evaluate(
            customScalarAdapters.adapterContext.variables(),
      typename,
      customScalarAdapters.adapterContext,
      null
      )
    ) {
      // Example: typename AudioResource fills resourcePart and leaves nestedCategoryPart null.
      // AudioResourceCategory does the reverse, and any other typename leaves both null.
      reader.rewind()
      resourcePart = ResourcePartAdapter.fromJson(reader, customScalarAdapters)
    }

    if (possibleTypes("AudioResourceCategory").evaluate(
            customScalarAdapters.adapterContext.variables(),
      typename,
      customScalarAdapters.adapterContext,
      null
      )
    ) {
      reader.rewind()
      // The nested category is parsed with the summary adapter, whose nodes cannot hold a further
      // category.
      nestedCategoryPart = AudioCategorySummaryAdapter.fromJson(reader, customScalarAdapters)
    }

    return NestedCategoryPart2.AudioResourceNode(
      __typename = typename,
      resourcePart = resourcePart,
      nestedCategoryPart3 = nestedCategoryPart
    )
  }

  public override
      fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: NestedCategoryPart2.AudioResourceNode
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // A null fragment writes nothing, so the output holds just the fragments that are present.
    if (value.resourcePart != null) {
      ResourcePartAdapter.toJson(writer, customScalarAdapters, value.resourcePart)
    }
    if (value.nestedCategoryPart3 != null) {
      AudioCategorySummaryAdapter.toJson(writer, customScalarAdapters, value.nestedCategoryPart3)
    }
  }

  private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
