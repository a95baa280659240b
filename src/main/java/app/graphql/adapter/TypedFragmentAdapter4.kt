package app.graphql.adapter

import app.book.AudioResourceCategoriesRecursiveAdapter
import app.graphql.AudioResourcesQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Node whose typename is read first, after which the fragment adapter parses the same object's
 * other fields.
 */
internal object TypedFragmentAdapter4 : Adapter<AudioResourcesQuery.AudioResourceNode> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): AudioResourcesQuery.AudioResourceNode {
    var _typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = Adapters.a.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.v()
    // The fragment adapter needs the reader back at the object start, so the rewind above must
    // stay before this call.
    val audioResourceCategoriesRecursive = AudioResourceCategoriesRecursiveAdapter.fromJson(reader, customScalarAdapters)
    return AudioResourcesQuery.AudioResourceNode(
      typename = _typename!!,
      audioResourceCategoriesRecursive = audioResourceCategoriesRecursive
    )
  }

  /**
   * Typename is written under its own key, then the fragment writes its fields into the same
   * object without a key of its own.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AudioResourcesQuery.AudioResourceNode,
  ) {
    writer.p("__typename")
    Adapters.a.toJson(writer, customScalarAdapters, value.typename)
    // Must follow the typename so both land in one object; an absent typename fails reading with
    // NullPointerException.
    AudioResourceCategoriesRecursiveAdapter.toJson(writer, customScalarAdapters, value.audioResourceCategoriesRecursive)
  }

  private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
