/*
 * Describes a GraphQL query that fetches a book's name and a chapter's words to learn, filtered by
 * proficiency, capped in count and ordered. The five constructor properties become the query
 * variables, and WordsQueryInputAdapter writes them from this instance. LearnWordsResponseAdapter
 * reads the response JSON into Data. Equality, hashing and toString use exactly those five
 * properties, so two queries with the same variables are interchangeable.
 */
package app.graphql

import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter
import app.graphql.adapter.LearnWordsResponseAdapter
import app.graphql.adapter.WordsQueryInputAdapter
import app.study.input.LearnWordsOrderBy
import app.study.input.PartOfSpeech
import app.study.input.Proficiency

@Suppress("ALL")
class GetBrimeTecWordsQuery(
  val bookId: String,
  val chapterId: String,
  val limit: Int,
  val proficiencies: List<Proficiency>,
  val orderBy: LearnWordsOrderBy
) : Query<GetBrimeTecWordsQuery.Data> {
  override fun document(): String = document

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetBrimeTecWords"

  /**
   * A fixed string identifies the operation; it does not change with the variables.
   */
  override fun id(): String = "bda3ec319188b64ac8953d597f97069a16c72c5e5ae686d8f0c4b4b61335a859"

  override fun adapter(): Adapter<Data> = LearnWordsResponseAdapter.obj(false)

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    WordsQueryInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * proficiencies is compared as a List, so the same values in a different order make the queries
   * unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetBrimeTecWordsQuery) return false
    if (bookId != other.bookId) return false
    if (chapterId != other.chapterId) return false
    if (limit != other.limit) return false
    if (proficiencies != other.proficiencies) return false
    if (orderBy != other.orderBy) return false
    return true
  }

  /**
   * Combines the property hashes in the same order equals checks them; Int.hashCode() is the value
   * itself, so limit = 10 adds 10 before two more multiplications by 31.
   */
  override fun hashCode(): Int {
    var result = bookId.hashCode()
    result = 31 * result + chapterId.hashCode()
    result = 31 * result + limit.hashCode()
    result = 31 * result + proficiencies.hashCode()
    result = 31 * result + orderBy.hashCode()
    return result
  }

  override fun toString(): String = "GetBrimeTecWordsQuery(" +
      "bookId=$bookId, " +
      "chapterId=$chapterId, " +
      "limit=$limit, " +
      "proficiencies=$proficiencies, " +
      "orderBy=$orderBy)"

  /**
   * The document aliases bookInterface to book, so the response key matches this property.
   */
  @Suppress("ALL")
  data class Data(
    val book: Book,
    val learnWords: List<LearnWord>
  ) : com.apollographql.apollo3.api.Query.Data

  @Suppress("ALL")
  data class Book(
    val name: String
  )

  @Suppress("ALL")
  data class LearnWord(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val isStocked: Boolean
  )

  companion object {
    /**
     * Dollar signs are escaped so Kotlin does not interpolate them; every variable is declared
     * non-null, matching the non-null constructor properties.
     */
    val document: String = "query GetBrimeTecWords(\$bookId: ID!, \$chapterId: ID!, \$limit: Int!, \$proficiencies: [Proficiency!]!, \$orderBy: LearnWordsOrderBy!) { book: bookInterface(id: \$bookId) { name } learnWords(chapterId: \$chapterId, limit: \$limit, proficiencies: \$proficiencies, orderBy: \$orderBy) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices isStocked } }"
  }
}
