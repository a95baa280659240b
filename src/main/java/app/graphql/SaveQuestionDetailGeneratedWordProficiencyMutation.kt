/*
 * Describes a GraphQL write that stores a proficiency level for one generated word, identified by
 * wordId. serializeVariables hands the mutation to WordProficiencyInputAdapter to write $wordId
 * and $proficiency. SaveWordProficiencyAdapter parses the reply into Data, which returns the saved
 * Proficiency. equals and hashCode both use wordId and proficiency, so they stay consistent.
 */
package app.graphql

import app.graphql.adapter.SaveWordProficiencyAdapter
import app.graphql.adapter.WordProficiencyInputAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

public class SaveQuestionDetailGeneratedWordProficiencyMutation(
  public val wordId: String,
  public val proficiency: Proficiency,
) : Mutation<SaveQuestionDetailGeneratedWordProficiencyMutation.Data> {

  public override fun document(): String = document

  override fun rootField() = operationRootField("Mutation")
  public override fun name(): String = "SaveQuestionDetailGeneratedWordProficiency"

  public override fun id(): String = "edbbbb44a08fa69d6621326a1bc9c90f5268ff3f15811b797b2757b6ce2337d5"

  public override fun adapter(): Adapter<Data> = SaveWordProficiencyAdapter.obj()

  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    WordProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false
    return wordId == (other as SaveQuestionDetailGeneratedWordProficiencyMutation).wordId &&
        proficiency == other.proficiency
  }

  public override fun hashCode(): Int {
    var result = wordId.hashCode()
    // The result is 31 * wordId.hashCode() + proficiency.hashCode(), wrapping on Int overflow, and
    // it covers the same two fields that equals compares.
    result = 31 * result + proficiency.hashCode()
    return result
  }

  public override fun toString(): String = """SaveQuestionDetailGeneratedWordProficiencyMutation(wordId=$wordId, proficiency=$proficiency)"""

  public data class Data(
    public val saveGeneratedWordProficiency: SaveGeneratedWordProficiency,
  ) : Mutation.Data

  public data class SaveGeneratedWordProficiency(
    public val proficiency: Proficiency,
  )

  public companion object {
    /**
     * The field saveGeneratedWordProficiency has no alias, so the property in Data must keep
     * exactly that name to match the response key.
     */
    public val document: String = "mutation SaveQuestionDetailGeneratedWordProficiency(\$wordId: ID!, \$proficiency: Proficiency!) { saveGeneratedWordProficiency(wordId: \$wordId, proficiency: \$proficiency) { proficiency } }"
  }
}
