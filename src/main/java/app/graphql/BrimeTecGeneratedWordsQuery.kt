/*
 * Describes one GraphQL query for the Apollo client. The class holds the five variable values,
 * supplies the query text and a fixed operation id, and passes variable writing and response
 * parsing to two adapter objects. The nested data classes mirror the selection set, so a parsed
 * response is a Data holding the book's name and a list of generated words, each with its answer
 * choices. Equality and hashing cover all five variables, so two instances built from the same
 * values count as the same operation.
 */
package app.graphql

import app.graphql.adapter.BookLearnGeneratedWordsAdapter
import app.graphql.adapter.ChapterWordsVariablesAdapter
import app.study.input.LearnGeneratedWordsOrderBy
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class BrimeTecGeneratedWordsQuery(
  val bookId: String,
  val chapterId: String,
  val limit: Int,
  val proficiencies: List<Proficiency>,
  val orderBy: LearnGeneratedWordsOrderBy,
) : Query<BrimeTecGeneratedWordsQuery.Data> {
  // Operation document
  override fun document(): String = documentText()

  // Operation id
  override fun id(): String =
    "7cc18b2268942f6a3dfe37f7fa3c6598562beb8821265ab3d828b3797fa4ae23"

  // Response adapter
  override fun adapter(): Adapter<BrimeTecGeneratedWordsQuery.Data> =
    BookLearnGeneratedWordsAdapter.obj()

  // Writes the operation variables
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The adapter receives the whole query object and writes its variables into the request JSON.
    ChapterWordsVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * Lists compare element by element in order, so the same proficiencies given in a different
   * order make two queries unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BrimeTecGeneratedWordsQuery) return false
    if (bookId != other.bookId) return false
    if (chapterId != other.chapterId) return false
    if (limit != other.limit) return false
    if (proficiencies != other.proficiencies) return false
    if (orderBy != other.orderBy) return false
    return true
  }

  /**
   * Folds the same five fields that equals compares, using the usual 31 multiplier, so equal
   * queries always hash alike.
   */
  override fun hashCode(): Int {
    var result = bookId.hashCode()
    result = 31 * result + chapterId.hashCode()
    result = 31 * result + limit.hashCode()
    result = 31 * result + proficiencies.hashCode()
    result = 31 * result + orderBy.hashCode()
    return result
  }

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetBrimeTecGeneratedWords"

  override fun toString(): String =
    "GetBrimeTecGeneratedWordsQuery(bookId=$bookId, chapterId=$chapterId, limit=$limit, proficiencies=$proficiencies, orderBy=$orderBy)"

  data class Data(
    val book: Book,
    val learnGeneratedWords: List<LearnGeneratedWord>,
  ) : Query.Data

  companion object {
    /**
     * Writing ${'$'} puts a literal dollar sign into the text instead of starting a Kotlin
     * template, so the query declares $bookId and the other variables as GraphQL expects. The
     * bookInterface field is aliased to book, the name the Data property uses.
     */
    fun documentText(): String =
      "query GetBrimeTecGeneratedWords(${'$'}bookId: ID!, ${'$'}chapterId: ID!, ${'$'}limit: Int!, ${'$'}proficiencies: [Proficiency!]!, ${'$'}orderBy: LearnGeneratedWordsOrderBy!) { book: bookInterface(id: ${'$'}bookId) { name } learnGeneratedWords(chapterId: ${'$'}chapterId, limit: ${'$'}limit, proficiencies: ${'$'}proficiencies, orderBy: ${'$'}orderBy) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices } }"
  }

  data class Book(
    val name: String,
  )

  /**
   * Of these fields, only audioUrl may be null; the two choice lists hold plain strings for the
   * multiple-choice answers in each language.
   */
  data class LearnGeneratedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
  )
}
