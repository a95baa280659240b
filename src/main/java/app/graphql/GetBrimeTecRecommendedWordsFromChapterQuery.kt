/*
 * Describes one GraphQL query that fetches a book's name and a limited list of recommended words
 * for a chapter, returned as typed Kotlin data. The three constructor values become the
 * operation's variables, which BookChapterInputAdapter writes when the request is serialized.
 * GetBrimeTecRecommendedWordsFromChapterDataAdapter parses the reply back into Data. The nested
 * data classes mirror the aliased selections in OPERATION_DOCUMENT, so a field added to one must
 * also be added to the other and to the adapter.
 */
package app.graphql

import app.graphql.adapter.BookChapterInputAdapter
import app.graphql.adapter.GetBrimeTecRecommendedWordsFromChapterDataAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * ID: 771dcf01a06e1c2a6e9e4a881dcf2c9af7ac3b36db2e9f7a17ef534758ea598b
 */
class GetBrimeTecRecommendedWordsFromChapterQuery(
  val bookId: String,
  val chapterId: String,
  val limit: Int
) : Query<GetBrimeTecRecommendedWordsFromChapterQuery.Data> {
  /**
   * Every instance reports the same id, document and name from the companion object; instances
   * differ only in their variables.
   */
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun rootField() = operationRootField("Query")
  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Variable writing is handed off by passing this whole object, so the adapter, not this class,
    // decides how bookId, chapterId and limit appear in the JSON.
    BookChapterInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = GetBrimeTecRecommendedWordsFromChapterDataAdapter.obj()

  /**
   * Folds the three fields with multiplier 31 so that it agrees with equals. For example, hashes 1
   * and 2 with limit 3 give (1 * 31 + 2) * 31 + 3 = 1026, and larger values wrap on Int overflow.
   */
  override fun hashCode(): Int = (bookId.hashCode() * 31 + chapterId.hashCode()) * 31 + limit.hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetBrimeTecRecommendedWordsFromChapterQuery) return false
    if (bookId != other.bookId) return false
    if (chapterId != other.chapterId) return false
    if (limit != other.limit) return false
    return true
  }

  override fun toString(): String = "GetBrimeTecRecommendedWordsFromChapterQuery(bookId=${bookId}, chapterId=${chapterId}, limit=${limit})"

  /**
   * The names book and recommendedWords match the aliases in OPERATION_DOCUMENT, not the schema
   * fields bookInterface and recommendedWordsFromChapter.
   */
  data class Data(
    val book: Book,
    val recommendedWords: List<RecommendedWord>
  ) : Query.Data

  data class Book(
    val name: String
  )

  /**
   * audioUrl is the only nullable field here; a null for any other field in the reply does not fit
   * this type.
   */
  data class RecommendedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val isStocked: Boolean
  )
  /**
   * This companion object holds the operation metadata, while the outer class holds the query
   * data.
   */
  companion object {
    /**
     * The raw GraphQL document, with comments and white space removed.
     */
    const val OPERATION_DOCUMENT: String =
        "query GetBrimeTecRecommendedWordsFromChapter(\$bookId: ID!, \$chapterId: ID!, \$limit: Int!) { book: bookInterface(id: \$bookId) { name } recommendedWords: recommendedWordsFromChapter(chapterId: \$chapterId, limit: \$limit) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices isStocked } }"

    /**
     * Matches the ID line in the class documentation and is what id() returns.
     */
    const val OPERATION_ID: String = "771dcf01a06e1c2a6e9e4a881dcf2c9af7ac3b36db2e9f7a17ef534758ea598b"

    const val OPERATION_NAME: String = "GetBrimeTecRecommendedWordsFromChapter"
  }
}
