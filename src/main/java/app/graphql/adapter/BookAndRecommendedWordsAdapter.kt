/*
 * Turns the top-level response object of GetBrimeTecRecommendGeneratedWordsQuery into its Data
 * value and back. fromJson collects the "book" object through NameFieldAdapter and the
 * "recommendedGeneratedWords" array through WordAdapter, then builds Data once the object has no
 * more names. toJson writes the same two names in that order, with the caller opening and closing
 * the surrounding object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter


/**
 * Reads and writes "book" and "recommendedGeneratedWords" for
 * GetBrimeTecRecommendGeneratedWordsQuery.
 */
internal object BookAndRecommendedWordsAdapter :
  Adapter<GetBrimeTecRecommendGeneratedWordsQuery.Data> {
  /**
   * The index order here decides the when branches below: 0 is "book" and 1 is
   * "recommendedGeneratedWords".
   */
  private val RESPONSE_KEYS = listOf("book", "recommendedGeneratedWords")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): GetBrimeTecRecommendGeneratedWordsQuery.Data {
    // Both variables start null so that a missing key is caught by the !! at construction; a
    // repeated key overwrites the earlier value, so the last occurrence wins.
    var _book: GetBrimeTecRecommendGeneratedWordsQuery.Book? = null
    var _recommendedGeneratedWords: List<GetBrimeTecRecommendGeneratedWordsQuery.RecommendedGeneratedWord>? =
      null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _book =
          NameFieldAdapter.obj().fromJson(reader, customScalarAdapters)
        // list wraps the element adapter to read a JSON array, one WordAdapter object per
        // element.
        1 -> _recommendedGeneratedWords =
          WordAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If either key is absent from the response, its !! throws NullPointerException instead of
    // building Data.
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
    writer.name("book")
    NameFieldAdapter.obj().toJson(writer, customScalarAdapters, value.book)
    writer.name("recommendedGeneratedWords")
    WordAdapter.obj().list().toJson(writer, customScalarAdapters, value.recommendedGeneratedWords)
  }
}
