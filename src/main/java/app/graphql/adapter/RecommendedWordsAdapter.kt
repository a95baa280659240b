/*
 * Decodes and encodes the top-level data of GetBrimeTecRecommendedGeneratedWordsFromChapterQuery:
 * a book object and a list of recommended generated words, each handled by its own obj()-wrapped
 * adapter. fromJson loops over the names until selectName returns -1, then requires both values.
 * toJson writes book first and then the list.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendedGeneratedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object RecommendedWordsAdapter : Adapter<GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Data> {
  /**
   * Index 0 selects the book branch and index 1 the word-list branch in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("book", "recommendedGeneratedWords")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Data {
    var book: GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Book? = null
    var recommendedGeneratedWords: List<GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.RecommendedGeneratedWord>? = null
    loop@ while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> book = GetBrimeTecRecommendedGeneratedWordsFromChapterNameAdapter.obj().fromJson(reader, customScalarAdapters)
        // list() reads a JSON array and applies the word adapter to each element, so an empty
        // array gives an empty list rather than null.
        1 -> recommendedGeneratedWords =
            WordDataAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Both fields are required, and the !! on a name that never appeared throws.
    return GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Data(
      book = book!!,
      recommendedGeneratedWords = recommendedGeneratedWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Data
  ) {
    writer.name("book")
    GetBrimeTecRecommendedGeneratedWordsFromChapterNameAdapter.obj().toJson(writer, customScalarAdapters, value.book)

    writer.name("recommendedGeneratedWords")
    WordDataAdapter.obj().list().toJson(writer, customScalarAdapters, value.recommendedGeneratedWords)
  }
}
