/*
 * Fetches a book's name along with up to limit recommended generated words for that book. Each
 * word carries its English and Japanese forms, an optional audio URL, its part of speech, and two
 * lists of answer choices. Apollo writes bookId and limit through the variables adapter, passing
 * this instance. It then parses the response through the data adapter into Data.
 */
package app.graphql

import app.graphql.adapter.BookAndRecommendedWordsAdapter
import app.graphql.adapter.BookLimitVariablesAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetBrimeTecRecommendGeneratedWordsQuery(val bookId: String, val limit: Int) : Query<GetBrimeTecRecommendGeneratedWordsQuery.Data> {
  override fun document(): String = getQuery()

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetBrimeTecRecommendGeneratedWords"

  override fun id(): String = "d41c94fb50fb85399a20f6e534ce58602deedf83c684ad065a543d7cc2462418"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    BookLimitVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = BookAndRecommendedWordsAdapter.obj()

  companion object {
    // The aliases book and recommendedGeneratedWords name the response keys, so they must stay
    // equal to the Data property names. bookId feeds both root fields.
    fun getQuery(): String = "query GetBrimeTecRecommendGeneratedWords(\$bookId: ID!, \$limit: Int!) { book: bookInterface(id: \$bookId) { name } recommendedGeneratedWords: recommendGeneratedWordsFromBook(bookId: \$bookId, limit: \$limit) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices } }"
  }

  data class Data(
    val book: Book,
    val recommendedGeneratedWords: List<RecommendedGeneratedWord>,
  ) : Query.Data

  data class Book(
    val name: String,
  )

  /**
   * audioUrl is the only field a word may lack; every other field is non-null.
   */
  data class RecommendedGeneratedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
  )
}
