/*
 * Records studied word cards in one mutation and reads back each affected word's id and
 * proficiency. InputsInputAdapter writes the SaveGeneratedWordCardDalvaZaInputs value as the
 * $inputs variable. SaveGeneratedCardRecordsMutationAdapter parses the reply into
 * SaveWordCardRecordsData, which wraps a payload holding a list of Word. Each Word has an optional
 * Proficiency wrapper around a ProficiencyLevel. Every class here compares and hashes by value.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.InputsInputAdapter
import app.graphql.adapter.SaveGeneratedCardRecordsMutationAdapter
import app.study.input.Proficiency as ProficiencyLevel
import app.study.input.SaveGeneratedWordCardDalvaZaInputs
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * inputs is sent as the single $inputs variable, and equality of two mutations depends only on it.
 */
class SaveGeneratedWordCardStudiedRecordsMutation(
  val inputs: SaveGeneratedWordCardDalvaZaInputs,
) : Mutation<SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData> {
  /**
   * Passes this mutation to the adapter so it can read inputs while writing the variables.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
      InputsInputAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<SaveWordCardRecordsData> = SaveGeneratedCardRecordsMutationAdapter.obj(false)

  override fun id(): String =
      "e8fc1cd0f8c1cd1f68cca28f361db6399c94a424efcd27d07877e384d5ecb86f"

  override fun document(): String = queryText()

  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveGeneratedWordCardStudiedRecords"

  override fun toString(): String = "SaveGeneratedWordCardStudiedRecordsMutation(inputs=$inputs)"

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SaveGeneratedWordCardStudiedRecordsMutation) {
      return false
    }
    val that = other
    if (inputs != that.inputs) {
      return false
    }
    return true
  }

  override fun hashCode(): Int = inputs.hashCode()

  companion object {
    // proficiency is selected as an object with its own proficiency field. That is why the
    // response has the nested Proficiency class instead of a plain level on Word.
    fun queryText(): String =
        "mutation SaveGeneratedWordCardStudiedRecords(\$inputs: SaveGeneratedWordCardDalvaZaInputs!) { saveGeneratedWordCardStudiedRecords(inputs: \$inputs) { words { id proficiency { proficiency } } } }"
  }

  class SaveWordCardRecordsData(
    val saveGeneratedWordCardStudiedRecords: SaveGeneratedWordCardStudiedRecordsPayload,
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is SaveWordCardRecordsData) {
        return false
      }
      val that = other
      if (saveGeneratedWordCardStudiedRecords != that.saveGeneratedWordCardStudiedRecords) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = saveGeneratedWordCardStudiedRecords.hashCode()

    override fun toString(): String = "Data(saveGeneratedWordCardStudiedRecords=$saveGeneratedWordCardStudiedRecords)"
  }

  /**
   * equals and hashCode follow the List contract, so the same words in a different order are
   * unequal, and an empty list equals any other empty list.
   */
  class SaveGeneratedWordCardStudiedRecordsPayload(
    val words: List<Word>,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is SaveGeneratedWordCardStudiedRecordsPayload) {
        return false
      }
      val that = other
      if (words != that.words) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = words.hashCode()

    override fun toString(): String = "SaveGeneratedWordCardStudiedRecords(words=$words)"
  }

  /**
   * proficiency is nullable, so a word can come back with no proficiency object at all.
   */
  class Word(
    val id: String,
    val proficiency: Proficiency?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Word) {
        return false
      }
      val that = other
      if (id != that.id) {
        return false
      }
      if (proficiency != that.proficiency) {
        return false
      }
      return true
    }

    /**
     * A null proficiency adds 0, so the hash is then just id.hashCode() * 31.
     */
    override fun hashCode(): Int {
      var result = id.hashCode()
      result = result * 31 + (proficiency?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Word(id=$id, proficiency=$proficiency)"
  }

  /**
   * Shares its name with the schema object. The imported app.study.input.Proficiency is aliased to
   * ProficiencyLevel so that both types can be used in this file.
   */
  class Proficiency(
    val proficiency: ProficiencyLevel,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Proficiency) {
        return false
      }
      val that = other
      if (proficiency != that.proficiency) {
        return false
      }
      return true
    }

    /**
     * Delegates to the level's hash, so two wrappers holding the same level are equal and hash
     * alike.
     */
    override fun hashCode(): Int = proficiency.hashCode()

    override fun toString(): String = "Proficiency(proficiency=$proficiency)"
  }
}
