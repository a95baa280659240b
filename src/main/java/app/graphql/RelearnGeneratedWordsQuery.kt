/*
 * Describes a GraphQL query that fetches up to limit generated words in a book to relearn at one
 * proficiency level. Each word has English and Japanese text, an optional audio URL, a part of
 * speech, and English and Japanese choice lists. The three constructor properties go to the
 * variables adapter, the data adapter turns the response into Data, and document() returns the
 * companion's query text. All three arguments take part in equals and hashCode.
 */
package app.graphql

import app.graphql.adapter.RelearnGeneratedWordsDataAdapter
import app.graphql.adapter.RelearnGeneratedWordsQueryAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class RelearnGeneratedWordsQuery(
  val bookId: String,
  val limit: Int,
  val proficiency: Proficiency,
) : Query<RelearnGeneratedWordsQuery.Data> {
  // Writes the query variables.
  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    RelearnGeneratedWordsQueryAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response data adapter.
  public override fun adapter(): Adapter<RelearnGeneratedWordsQuery.Data> =
      RelearnGeneratedWordsDataAdapter.obj()

  // Operation id.
  public override fun id(): String =
      "ee76dcf58cc3fcb988b60707c87524aee9f3c93aec68a5a1cb945ca6654940bb"

  // Query document.
  public override fun document(): String = Companion.getDocument()

  override fun rootField() = operationRootField("Query")
  public override fun name(): String = "GetFourChoicesRelearnGeneratedWords"

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RelearnGeneratedWordsQuery) return false
    if (bookId != other.bookId) return false
    if (limit != other.limit) return false
    if (proficiency != other.proficiency) return false
    return true
  }

  public override fun hashCode(): Int {
    // Folds the three hashes in constructor order: hashes of 2, 10 and 3 give (2*31+10)*31+3 =
    // 2235.
    var result = bookId.hashCode()
    result = result * 31 + limit.hashCode()
    result = result * 31 + proficiency.hashCode()
    return result
  }

  override fun toString(): String =
      "GetFourChoicesRelearnGeneratedWordsQuery(bookId=$bookId, limit=$limit, proficiency=$proficiency)"

  /**
   * Unlike the other word types in these queries, this one has no isStocked field and keeps the
   * data class's generated toString. Its field order matches the selection in the document.
   */
  public data class RelearnGeneratedWord(
    public val id: String,
    public val english: String,
    public val japanese: String,
    public val audioUrl: String?,
    public val partOfSpeech: PartOfSpeech,
    public val englishChoices: List<String>,
    public val japaneseChoices: List<String>,
  )

  public data class Data(
    public val relearnGeneratedWords: List<RelearnGeneratedWord>,
  ) :
      Query.Data

  public companion object {
    /**
     * All three variables are declared non-null (ID!, Int!, Proficiency!), matching the non-null
     * constructor properties.
     */
    public fun getDocument(): String =
        "query GetFourChoicesRelearnGeneratedWords(\$bookId: ID!, \$limit: Int!, \$proficiency: Proficiency!) { relearnGeneratedWords(bookId: \$bookId, limit: \$limit, proficiency: \$proficiency) { id english japanese audioUrl partOfSpeech englishChoices japaneseChoices } }"
  }
}
