package app.graphql

import app.graphql.adapter.BookLimitInputAdapter
import app.graphql.adapter.BookRecommendedWordsAdapter
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import app.study.input.PartOfSpeech
import j4.g_2
import java.io.IOException

/**
 * Query for a book's name plus up to limit recommended words from it; bookId is sent once and used
 * by both fields.
 */
data class GetBrimeTecRecommendWordsQuery(
  val bookId: String,
  val limit: Int,
) : G_2<GetBrimeTecRecommendWordsQuery.Data> {
  override fun name(): String = "GetBrimeTecRecommendWords"

  // Operation id
  override fun c(): String =
    "88ffbd151262037ec1124829ebb7ac004a807b8a109279bd1eaf9ec77c1a37d3"

  // Operation document
  override fun d(): String = OPERATION_DOCUMENT

  // Response data adapter
  override fun b(): b_2<Data> = d_2.d(BookRecommendedWordsAdapter, false)

  // Writes the operation variables
  @Throws(IOException::class)
  override fun a(writer: g_2,
      customScalarAdapters: q_2): Unit =
      BookLimitInputAdapter.toJson(writer, customScalarAdapters, this)

  /**
   * book and recommendedWords are the aliases from OPERATION_DOCUMENT, so renaming either alias
   * means renaming these properties too.
   */
  data class Data(
    val book: Book,
    val recommendedWords: List<RecommendedWord>,
  ) : G_2.a_2

  data class Book(
    val name: String,
  )

  data class RecommendedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val isStocked: Boolean,
  )

  companion object {
    /**
     * Both root fields share the bookId variable; a new field or alias here needs a matching
     * property in Data and the adapter.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query GetBrimeTecRecommendWords(${'$'}bookId: ID!, ${'$'}limit: Int!) { book: bookInterface(id: ${'$'}bookId) { name } recommendedWords: recommendedWordsFromBook(bookId: ${'$'}bookId, limit: ${'$'}limit) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices isStocked } }"
  }
}
