package app.graphql.adapter

import app.graphql.RelearnGeneratedWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wraps the relearnGeneratedWords list, whose elements are parsed by WordAdapter20.
 */
internal object RelearnGeneratedWordsDataAdapter :
    Adapter<RelearnGeneratedWordsQuery.RelearnGeneratedWordsData> {
  private val RESPONSE_NAMES = listOf("relearnGeneratedWords")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelearnGeneratedWordsQuery.RelearnGeneratedWordsData {
    var relearnGeneratedWords: List<WordAdapter20.Word>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each list element is read as a nested object by WordAdapter20; an empty list is
        // accepted.
        0 -> relearnGeneratedWords = Adapters.list(Adapters.obj(WordAdapter20)).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The list itself is required, so a missing field throws a NullPointerException.
    return RelearnGeneratedWordsQuery.RelearnGeneratedWordsData(
      relearnGeneratedWords = relearnGeneratedWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: RelearnGeneratedWordsQuery.RelearnGeneratedWordsData,
  ) {
    writer.name("relearnGeneratedWords")
    Adapters.list(Adapters.obj(WordAdapter20)).toJson(writer, customScalarAdapters,
        value.relearnGeneratedWords)
  }
}
