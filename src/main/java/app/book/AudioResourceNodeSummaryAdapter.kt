/*
 * Reads one element of a NestedCategoryPart3 node list. fromJson scans for __typename. If that
 * names AudioResource, it rewinds and parses ResourcePart from the same object; otherwise
 * resourcePart stays null. toJson writes __typename and, when present, the fragment's fields.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

public object AudioResourceNodeSummaryAdapter : Adapter<NestedCategoryPart3.AudioResourceNode> {
  public override
      fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      NestedCategoryPart3.AudioResourceNode {
    var resourcePart: ResourcePart? = null
    var typename: String? = null

    // Any result other than 0 stops the scan for __typename.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The type check below depends on the typename, so its absence is an error.
    if (typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    // The resource part fragment is read again from the start of the object.
    if (possibleTypes("AudioResource").evaluate(
            customScalarAdapters.adapterContext.variables(),
      typename,
      customScalarAdapters.adapterContext,
      null
      )
    ) {
      // Rewinding relies on the element being buffered, which obj(true) in the category adapter
      // provides.
      reader.rewind()
      resourcePart = ResourcePartAdapter.fromJson(reader, customScalarAdapters)
    }

    return NestedCategoryPart3.AudioResourceNode(
      __typename = typename,
      resourcePart = resourcePart
    )
  }

  public override
      fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: NestedCategoryPart3.AudioResourceNode
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // This is skipped when null, so a node of another type round-trips as just __typename.
    if (value.resourcePart != null) {
      ResourcePartAdapter.toJson(writer, customScalarAdapters, value.resourcePart)
    }
  }

  private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
