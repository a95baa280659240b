/*
 * Describes a GraphQL query that fetches up to limit recommended words for a chapter. Each word
 * has English and Japanese text, a part of speech, an optional audio URL, English and Japanese
 * choice lists and a stocked flag. The variables adapter writes out chapterId and limit, the data
 * adapter reads the response into Data, and the query text comes from the companion object.
 * Equality and hashing use both arguments, so two queries for the same chapter with different
 * limits count as different.
 */
package app.graphql

import app.graphql.adapter.ChapterIdLimitInputAdapter
import app.graphql.adapter.RecommendedWordsFromChapterDataAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class RecommendedWordsFromChapterQuery(
  val chapterId: String,
  val limit: Int,
) : Query<RecommendedWordsFromChapterQuery.Data> {
  // Writes the query variables.
  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    ChapterIdLimitInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response data adapter.
  public override fun adapter(): Adapter<RecommendedWordsFromChapterQuery.Data> =
      RecommendedWordsFromChapterDataAdapter.obj()

  // Operation id.
  public override fun id(): String =
      "422db5054e18e1b2aa6aaf08834e7c699fb61f131a1a9a6d92957651f2d6e1a5"

  // Query document.
  public override fun document(): String = Companion.getDocument()

  override fun rootField() = operationRootField("Query")
  public override fun name(): String = "GetFourChoicesRecommendedWordsFromChapter"

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RecommendedWordsFromChapterQuery) return false
    if (chapterId != other.chapterId) return false
    if (limit != other.limit) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = chapterId.hashCode()
    // limit.hashCode() is the Int value itself, so a chapterId hash of 2 with a limit of 10 gives
    // 2*31+10 = 72.
    result = result * 31 + limit.hashCode()
    return result
  }

  override fun toString(): String =
      "GetFourChoicesRecommendedWordsFromChapterQuery(chapterId=$chapterId, limit=$limit)"

  /**
   * One word of the result. audioUrl is the only nullable field, so code that uses it must handle
   * null. The two choice lists are non-null, but nothing here keeps them from being empty.
   */
  public data class RecommendedWordsFromChapterItem(
    public val id: String,
    public val english: String,
    public val japanese: String,
    public val partOfSpeech: PartOfSpeech,
    public val audioUrl: String?,
    public val englishChoices: List<String>,
    public val japaneseChoices: List<String>,
    public val isStocked: Boolean,
  ) {
    /**
     * The custom toString prints every field under the shorter name RecommendedWordsFromChapter,
     * not the nested class name.
     */
    override fun toString(): String =
        "RecommendedWordsFromChapter(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, audioUrl=$audioUrl, englishChoices=$englishChoices, japaneseChoices=$japaneseChoices, isStocked=$isStocked)"
  }

  public data class Data(
    public val recommendedWordsFromChapter: List<RecommendedWordsFromChapterItem>,
  ) :
      Query.Data

  public companion object {
    /**
     * Field order and names here must match what RecommendedWordsFromChapterDataAdapter reads and the operation
     * name returned by name().
     */
    public fun getDocument(): String =
        "query GetFourChoicesRecommendedWordsFromChapter(\$chapterId: ID!, \$limit: Int!) { recommendedWordsFromChapter(chapterId: \$chapterId, limit: \$limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices isStocked } }"
  }
}
