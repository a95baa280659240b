package app.graphql.adapter

import app.graphql.ValteNexWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads a LearnWord that has only an id string.
 */
internal object IdDataAdapter : Adapter<ValteNexWordsQuery.LearnWord> {
  private val RESPONSE_KEYS = listOf("id")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): ValteNexWordsQuery.LearnWord {
    var _id: String? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _id = Adapters.a.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A LearnWord without "id" throws here, so the id is never null.
    return ValteNexWordsQuery.LearnWord(
      id = _id!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ValteNexWordsQuery.LearnWord
  ) {
    writer.p("id")
    Adapters.a.toJson(writer, customScalarAdapters, value.id)
  }
}
