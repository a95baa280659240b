package app.graphql.adapter

import app.graphql.RelearnWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes the "relearnWords" list, with each element passed to WordAdapter2.
 */
internal object RelearnWordsAdapter : Adapter<RelearnWordsQuery.RelearnWordsData> {
  private val RESPONSE_KEYS = listOf("relearnWords")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): RelearnWordsQuery.RelearnWordsData {
    var _relearnWords: List<RelearnWordsQuery.RelearnWord>? = null

    // Keys missing from RESPONSE_KEYS end the loop, so a list that is never seen stays null.
    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _relearnWords =
          Adapters.a(
            Adapters.d(
              WordAdapter2
            )
          ).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response with no "relearnWords" key throws a NullPointerException instead of yielding an
    // empty list.
    return RelearnWordsQuery.RelearnWordsData(
      relearnWords = _relearnWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RelearnWordsQuery.RelearnWordsData
  ) {
    writer.p("relearnWords")
    Adapters.a(
      Adapters.d(
        WordAdapter2
      )
    ).toJson(writer, customScalarAdapters, value.relearnWords)
  }
}
