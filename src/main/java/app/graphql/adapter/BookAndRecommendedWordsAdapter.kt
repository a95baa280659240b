package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes "book" and "recommendedGeneratedWords" for
 * GetBrimeTecRecommendGeneratedWordsQuery.
 */
internal object BookAndRecommendedWordsAdapter :
  Adapter<GetBrimeTecRecommendGeneratedWordsQuery.Data> {
  private val RESPONSE_KEYS = listOf("book", "recommendedGeneratedWords")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): GetBrimeTecRecommendGeneratedWordsQuery.Data {
    var _book: GetBrimeTecRecommendGeneratedWordsQuery.Book? = null
    var _recommendedGeneratedWords: List<GetBrimeTecRecommendGeneratedWordsQuery.RecommendedGeneratedWord>? =
      null

    // Index 0 matches "book" and 1 matches "recommendedGeneratedWords", so the branch numbers must
    // follow the order of RESPONSE_KEYS.
    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _book =
          Adapters.d(
            R1TestResultViewModel
          ).fromJson(reader, customScalarAdapters)
        // Adapters.a wraps the element adapter to read a JSON array, one WordAdapter object per
        // element.
        1 -> _recommendedGeneratedWords =
          Adapters.a(
            Adapters.d(
              WordAdapter
            )
          ).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required; if either is absent, the !! throws instead of producing partial
    // data.
    return GetBrimeTecRecommendGeneratedWordsQuery.Data(
      book = _book!!,
      recommendedGeneratedWords = _recommendedGeneratedWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetBrimeTecRecommendGeneratedWordsQuery.Data
  ) {
    writer.p("book")
    Adapters.d(
      R1TestResultViewModel
    ).toJson(writer, customScalarAdapters, value.book)
    writer.p("recommendedGeneratedWords")
    Adapters.a(
      Adapters.d(
        WordAdapter
      )
    ).toJson(writer, customScalarAdapters, value.recommendedGeneratedWords)
  }
}
