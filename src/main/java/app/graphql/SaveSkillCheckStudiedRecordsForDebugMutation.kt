package app.graphql

import app.graphql.adapter.SaveSkillCheckRecordsAdapter

@Suppress("ALL")
class SaveSkillCheckStudiedRecordsForDebugMutation : f4.z_2<SaveSkillCheckStudiedRecordsForDebugMutation.Data> {
  override fun d(): String = document

  override fun name(): String = "SaveSkillCheckStudiedRecordsForDebug"

  override fun c(): String = "f7825d930b02cda8ff1af95e24d5cbb00534bd310edd92a3c4df79174fe9cc94"

  override fun b(): f4.b_2<Data> = f4.d_2.d(SaveSkillCheckRecordsAdapter, false)

  override fun a(writer: j4.g_2, customScalarAdapters: f4.q_2) {
    // no variables
  }

  /**
   * Any two instances compare equal, and hashCode is per class to stay consistent with that.
   */
  override fun equals(other: Any?): Boolean = other is SaveSkillCheckStudiedRecordsForDebugMutation

  override fun hashCode(): Int = SaveSkillCheckStudiedRecordsForDebugMutation::class.hashCode()

  @Suppress("ALL")
  data class Data(
    val saveSkillCheckStudiedRecordsForDebug: Boolean
  ) : f4.z_2.a_2

  companion object {
    val document: String = "mutation SaveSkillCheckStudiedRecordsForDebug { saveSkillCheckStudiedRecordsForDebug }"
  }
}
