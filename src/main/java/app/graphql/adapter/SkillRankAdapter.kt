/*
 * Converts one user English skill subcategory entry of the TOEIC skill report between JSON and
 * UserEnglishSkillSubcategory1. fromJson reads four fields by name into nullable locals and then
 * builds the object. It uses StringAdapter for id, a nested object adapter for englishSkill,
 * ScopeEnumAdapter for rank and DoubleAdapter for the completion rate. toJson writes the same four
 * fields in RESPONSE_NAMES order with the matching adapters.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery.EnglishSkill1
import app.graphql.UserTOEICSkillReportQuery.UserEnglishSkillSubcategory1
import app.study.input.EnglishSkillRank
import app.adapter.ScopeEnumAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Adapter for UserEnglishSkillSubcategory1; all four fields are required.
 */
object SkillRankAdapter : Adapter<UserEnglishSkillSubcategory1> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserEnglishSkillSubcategory1 {
    var id: String? = null
    var englishSkill: EnglishSkill1? = null
    var rank: EnglishSkillRank? = null
    var currentRankCompletedRate: Double? = null
    while (true) {
      // Each index is the position of the name in RESPONSE_NAMES; for example "rank" yields 2 and
      // is read by ScopeEnumAdapter.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> englishSkill = EnglishSkillCategoryAdapter.obj(false).fromJson(reader, customScalarAdapters)
        2 -> rank = ScopeEnumAdapter.fromJson(reader, customScalarAdapters)
        // No range check is applied to currentRankCompletedRate; whatever number the JSON holds is
        // stored.
        3 -> currentRankCompletedRate = DoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Built only after the loop; if any of the four names was absent, its !! throws
    // NullPointerException.
    return UserEnglishSkillSubcategory1(
      id = id!!,
      englishSkill = englishSkill!!,
      rank = rank!!,
      currentRankCompletedRate = currentRankCompletedRate!!
    )
  }

  /**
   * Emits name/value pairs only, leaving the opening and closing of the object to the caller.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: UserEnglishSkillSubcategory1) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("englishSkill")
    EnglishSkillCategoryAdapter.obj(false).toJson(writer, customScalarAdapters, value.englishSkill)
    writer.name("rank")
    ScopeEnumAdapter.toJson(writer, customScalarAdapters, value.rank)
    writer.name("currentRankCompletedRate")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.currentRankCompletedRate)
  }

  private val RESPONSE_NAMES = listOf("id", "englishSkill", "rank", "currentRankCompletedRate")
}
