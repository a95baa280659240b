/*
 * Describes a GraphQL read that takes a book id, a chapter id and a limit, and fetches the book's
 * name along with recommended generated words from that chapter. Apollo calls serializeVariables,
 * which hands the whole query to ChapterStudyInputAdapter to write the variables. It sends the
 * companion document under the name and id given here and parses the reply into Data through
 * RecommendedWordsAdapter. equals and hashCode both use all three constructor values, so they stay
 * consistent.
 */
package app.graphql

import app.graphql.adapter.ChapterStudyInputAdapter
import app.graphql.adapter.RecommendedWordsAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

public class GetBrimeTecRecommendedGeneratedWordsFromChapterQuery(
  public val bookId: String,
  public val chapterId: String,
  public val limit: Int,
) : Query<GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Data> {

  public override fun document(): String = document

  override fun rootField() = operationRootField("Query")
  public override fun name(): String = "GetBrimeTecRecommendedGeneratedWordsFromChapter"

  public override fun id(): String = "2b931d8e74447dee489d4e31910345f8bca24d1d5e8e5da04c11c0ec4a6bc543"

  /**
   * obj() wraps RecommendedWordsAdapter as an object adapter, and the Data it builds must match
   * the fields selected in the companion document.
   */
  public override fun adapter(): Adapter<Data> = RecommendedWordsAdapter.obj()

  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    ChapterStudyInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false
    return bookId == (other as GetBrimeTecRecommendedGeneratedWordsFromChapterQuery).bookId &&
        chapterId == other.chapterId && limit == other.limit
  }

  public override fun hashCode(): Int {
    var result = bookId.hashCode()
    result = 31 * result + chapterId.hashCode()
    // Int.hashCode() is the value itself, so with limit = 20 the result is 31 * (31 *
    // bookId.hashCode() + chapterId.hashCode()) + 20, wrapping on Int overflow.
    result = 31 * result + limit.hashCode()
    return result
  }

  public override fun toString(): String = """GetBrimeTecRecommendedGeneratedWordsFromChapterQuery(bookId=$bookId, chapterId=$chapterId, limit=$limit)"""

  public data class Data(
    public val book: Book,
    public val recommendedGeneratedWords: List<RecommendedGeneratedWord>,
  ) : Query.Data

  public data class Book(
    public val name: String,
  )

  public data class RecommendedGeneratedWord(
    public val id: String,
    public val english: String,
    public val japanese: String,
    public val audioUrl: String?,
    public val partOfSpeech: PartOfSpeech,
    public val japaneseChoices: List<String>,
    public val englishChoices: List<String>,
  )

  public companion object {
    /**
     * The aliases book and recommendedGeneratedWords rename bookInterface and
     * recommendedGeneratedWordsFromChapter in the response, so its keys match the property names
     * of Data.
     */
    public val document: String = "query GetBrimeTecRecommendedGeneratedWordsFromChapter(\$bookId: ID!, \$chapterId: ID!, \$limit: Int!) { book: bookInterface(id: \$bookId) { name } recommendedGeneratedWords: recommendedGeneratedWordsFromChapter(chapterId: \$chapterId, limit: \$limit) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices } }"
  }
}
