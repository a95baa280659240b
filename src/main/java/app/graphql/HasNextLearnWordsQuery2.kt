/*
 * Describes a GraphQL query that sends one chapterId and a list of proficiencies and reads back
 * the hasNext flag of hasNextLearnWords. ChapterProficiencyInputAdapter writes the two variables,
 * and HasNextLearnWordsDataAdapter parses the reply into Data, which wraps a HasNextLearnWords
 * holding a single Boolean. Equality and hashing are by value over the variables.
 */
package app.graphql

import app.graphql.adapter.ChapterProficiencyInputAdapter
import app.graphql.adapter.HasNextLearnWordsDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.Proficiency

class HasNextLearnWordsQuery2(
  val chapterId: String,
  val proficiencies: List<Proficiency>,
) : Query<HasNextLearnWordsQuery2.Data> {

  override fun id(): String =
      "6e1fd2dccc36dfb48a6bce7ca9040293e449d8f273cbe5c462a80d06e8da6cb0"

  override fun document(): String = QUERY_DOCUMENT

  override fun rootField() = operationRootField("Query")
  /**
   * The operation name from QUERY_DOCUMENT, which differs from the class name.
   */
  override fun name(): String = "HasNextLearnWords"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    ChapterProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = HasNextLearnWordsDataAdapter.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is HasNextLearnWordsQuery2) {
      return false
    }
    if (this.chapterId != other.chapterId) {
      return false
    }
    // Compared as lists, so the same proficiencies in another order make a different query.
    if (this.proficiencies != other.proficiencies) {
      return false
    }
    return true
  }

  /**
   * The result equals 31 * chapterId.hashCode() + proficiencies.hashCode(), wrapping on Int
   * overflow.
   */
  override fun hashCode(): Int {
    var result = chapterId.hashCode()
    result = 31 * result + (proficiencies.hashCode())
    return result
  }

  override fun toString(): String {
    return "HasNextLearnWordsQuery(chapterId=$chapterId, proficiencies=$proficiencies)"
  }

  class Data(
    val hasNextLearnWords: HasNextLearnWords,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (this.hasNextLearnWords != other.hasNextLearnWords) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      return hasNextLearnWords.hashCode()
    }

    override fun toString(): String {
      return "Data(hasNextLearnWords=$hasNextLearnWords)"
    }
  }

  /**
   * Holds the single Boolean answer. It is non-nullable, so Data cannot represent a missing value.
   */
  class HasNextLearnWords(
    val hasNext: Boolean,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is HasNextLearnWords) {
        return false
      }
      if (this.hasNext != other.hasNext) {
        return false
    }
    return true
    }

    override fun hashCode(): Int {
      return hasNext.hashCode()
    }

    override fun toString(): String {
      return "HasNextLearnWords(hasNext=$hasNext)"
    }
  }

  companion object {
    /**
     * Both variables are non-null. [Proficiency!]! also forbids null entries, but it does not
     * forbid an empty list.
     */
    val QUERY_DOCUMENT: String
      get() = "query HasNextLearnWords(${'$'}chapterId: ID!, ${'$'}proficiencies: [Proficiency!]!) { hasNextLearnWords(chapterId: ${'$'}chapterId, proficiencies: ${'$'}proficiencies) { hasNext } }"
  }
}
