/*
 * Describes a GraphQL mutation with no variables that calls saveSkillCheckStudiedRecordsForDebug
 * and returns its Boolean result. With nothing to vary, serializeVariables writes nothing, and
 * equals and hashCode treat all instances as one.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter
import app.graphql.adapter.SaveSkillCheckRecordsAdapter

@Suppress("ALL")
class SaveSkillCheckStudiedRecordsForDebugMutation : Mutation<SaveSkillCheckStudiedRecordsForDebugMutation.Data> {
  override fun document(): String = document

  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveSkillCheckStudiedRecordsForDebug"

  override fun id(): String = "f7825d930b02cda8ff1af95e24d5cbb00534bd310edd92a3c4df79174fe9cc94"

  override fun adapter(): Adapter<Data> = SaveSkillCheckRecordsAdapter.obj(false)

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // no variables
  }

  /**
   * Any two instances are equal; null or an object of another type is not, because the is check
   * fails.
   */
  override fun equals(other: Any?): Boolean = other is SaveSkillCheckStudiedRecordsForDebugMutation

  /**
   * Hashes the class rather than a field, so all instances, being equal, share one hash code.
   */
  override fun hashCode(): Int = SaveSkillCheckStudiedRecordsForDebugMutation::class.hashCode()

  @Suppress("ALL")
  data class Data(
    val saveSkillCheckStudiedRecordsForDebug: Boolean
  ) : com.apollographql.apollo3.api.Mutation.Data

  companion object {
    val document: String = "mutation SaveSkillCheckStudiedRecordsForDebug { saveSkillCheckStudiedRecordsForDebug }"
  }
}
