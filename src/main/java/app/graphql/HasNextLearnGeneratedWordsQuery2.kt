/*
 * Describes one GraphQL query that asks whether a chapter has more generated words to learn for a
 * given list of proficiencies, and gets back a single boolean. The query object holds chapterId
 * and proficiencies. serializeVariables passes the whole object to a variables adapter, adapter()
 * supplies the reader that builds Data from the response, and document() returns the text held in
 * the companion object. Value-based equals and hashCode let two queries with the same arguments
 * count as the same request.
 */
package app.graphql

import app.graphql.adapter.LearnGeneratedWordsAdapter
import app.graphql.adapter.HasNextLearnGeneratedWordsProficienciesInputAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class HasNextLearnGeneratedWordsQuery2(
  val chapterId: String,
  val proficiencies: List<Proficiency>,
) : Query<HasNextLearnGeneratedWordsQuery2.Data> {
  // Writes the query variables.
  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The adapter is given the query itself rather than separate values.
    HasNextLearnGeneratedWordsProficienciesInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response data adapter.
  public override fun adapter(): Adapter<HasNextLearnGeneratedWordsQuery2.Data> =
      LearnGeneratedWordsAdapter.obj()

  // Operation id.
  public override fun id(): String =
      "810f56639fd210c105bbeed29cb57898e8f18351a33b87cbe1263efbffb21fd8"

  // Query document.
  public override fun document(): String = Companion.getDocument()

  override fun rootField() = operationRootField("Query")
  public override fun name(): String = "HasNextLearnGeneratedWords"

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HasNextLearnGeneratedWordsQuery2) return false
    if (chapterId != other.chapterId) return false
    // List equality compares elements one by one in order, so the same proficiencies listed in
    // another order make an unequal query.
    if (proficiencies != other.proficiencies) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = chapterId.hashCode()
    // Combines the two hashes with the multiplier 31: hashes 2 and 5 give 2*31+5 = 67. An Int
    // overflow wraps silently rather than failing.
    result = result * 31 + proficiencies.hashCode()
    return result
  }

  override fun toString(): String =
      "HasNextLearnGeneratedWordsQuery(chapterId=$chapterId, proficiencies=$proficiencies)"

  public data class Data(
    public val hasNextLearnGeneratedWords: HasNextResult,
  ) :
      Query.Data

  public data class HasNextResult(
    public val hasNext: Boolean,
  ) {
    override fun toString(): String = "HasNextLearnGeneratedWords(hasNext=$hasNext)"
  }

  public companion object {
    public fun getDocument(): String =
        "query HasNextLearnGeneratedWords(\$chapterId: ID!, \$proficiencies: [Proficiency!]!) { hasNextLearnGeneratedWords(chapterId: \$chapterId, proficiencies: \$proficiencies) { hasNext } }"
  }
}
