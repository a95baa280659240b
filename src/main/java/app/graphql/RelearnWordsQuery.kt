/*
 * Describes a GraphQL query that fetches up to limit words in a book to relearn at one proficiency
 * level. The words have the same fields as the generated-words query plus an isStocked flag. The
 * variables adapter writes bookId, limit and proficiency, RelearnWordsAdapter reads the response
 * into Data, and document() supplies the query text from the companion object. Equality and
 * hashing cover all three arguments, so queries that differ only in proficiency are distinct.
 */
package app.graphql

import app.graphql.adapter.BookProficiencyVariablesAdapter
import app.graphql.adapter.RelearnWordsAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class RelearnWordsQuery(
  val bookId: String,
  val limit: Int,
  val proficiency: Proficiency,
) : Query<RelearnWordsQuery.Data> {
  // Writes the query variables.
  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    BookProficiencyVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response data adapter.
  public override fun adapter(): Adapter<RelearnWordsQuery.Data> =
      RelearnWordsAdapter.obj()

  // Operation id.
  public override fun id(): String =
      "198d36bcd58b33062cf6090e11ac630d7a5fd3995677b48e24b8c28284cd3f58"

  // Query document.
  public override fun document(): String = Companion.getDocument()

  override fun rootField() = operationRootField("Query")
  /**
   * name() must match the operation name in the document string, which carries the GetFourChoices
   * prefix that the class name lacks.
   */
  public override fun name(): String = "GetFourChoicesRelearnWords"

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RelearnWordsQuery) return false
    if (bookId != other.bookId) return false
    if (limit != other.limit) return false
    if (proficiency != other.proficiency) return false
    return true
  }

  public override fun hashCode(): Int {
    // Builds the hash as ((bookId*31)+limit)*31+proficiency. The same three hashes in another
    // order would give another result, so the order here must match equals.
    var result = bookId.hashCode()
    result = result * 31 + limit.hashCode()
    result = result * 31 + proficiency.hashCode()
    return result
  }

  override fun toString(): String =
      "GetFourChoicesRelearnWordsQuery(bookId=$bookId, limit=$limit, proficiency=$proficiency)"

  /**
   * audioUrl is the only nullable field. The custom toString prints every field under the shorter
   * name RelearnWord.
   */
  public data class RelearnWordItem(
    public val id: String,
    public val english: String,
    public val japanese: String,
    public val audioUrl: String?,
    public val partOfSpeech: PartOfSpeech,
    public val englishChoices: List<String>,
    public val japaneseChoices: List<String>,
    public val isStocked: Boolean,
  ) {
    override fun toString(): String =
        "RelearnWord(id=$id, english=$english, japanese=$japanese, audioUrl=$audioUrl, partOfSpeech=$partOfSpeech, englishChoices=$englishChoices, japaneseChoices=$japaneseChoices, isStocked=$isStocked)"
  }

  public data class Data(
    public val relearnWords: List<RelearnWordItem>,
  ) :
      Query.Data

  public companion object {
    /**
     * The selected fields follow the order of RelearnWordItem's constructor parameters. Adding a
     * field means updating this selection, the item class and the response adapter together.
     */
    public fun getDocument(): String =
        "query GetFourChoicesRelearnWords(\$bookId: ID!, \$limit: Int!, \$proficiency: Proficiency!) { relearnWords(bookId: \$bookId, limit: \$limit, proficiency: \$proficiency) { id english japanese audioUrl partOfSpeech englishChoices japaneseChoices isStocked } }"
  }
}
