/*
 * Converts the OnUsualTOEICSkillReports variant of UserTOEICSkillReportQuery: a predicted-score
 * object, a list of skill subcategory objects and a lastUpdatedAt string. fromJson reads the three
 * keys in any order into nullable locals and requires all of them. toJson writes them back in the
 * order of RESPONSE_KEYS, each through the same adapter used for reading.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object UserEnglishSkillAdapter : Adapter<UserTOEICSkillReportQuery.OnUsualTOEICSkillReports> {
  private val RESPONSE_KEYS = listOf("predictedTOEICScore", "userEnglishSkillSubcategories", "lastUpdatedAt")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserTOEICSkillReportQuery.OnUsualTOEICSkillReports {
    var _predictedTOEICScore: UserTOEICSkillReportQuery.PredictedTOEICScore1? = null
    var _userEnglishSkillSubcategories: List<UserTOEICSkillReportQuery.UserEnglishSkillSubcategory1>? = null
    var _lastUpdatedAt: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _predictedTOEICScore = ProgressScoresAdapter.obj(false).fromJson(reader, customScalarAdapters)
        // Each array element is read by SkillRankAdapter as its own object, and an empty array
        // gives an empty list.
        1 -> _userEnglishSkillSubcategories = SkillRankAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
        // lastUpdatedAt is kept as the raw string and is not parsed into a time type.
        2 -> _lastUpdatedAt = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If any of the three keys is missing, its !! throws, so a partial report never reaches
    // callers.
    return UserTOEICSkillReportQuery.OnUsualTOEICSkillReports(
      predictedTOEICScore = _predictedTOEICScore!!,
      userEnglishSkillSubcategories = _userEnglishSkillSubcategories!!,
      lastUpdatedAt = _lastUpdatedAt!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UserTOEICSkillReportQuery.OnUsualTOEICSkillReports
  ) {
    writer.name("predictedTOEICScore")
    ProgressScoresAdapter.obj(false).toJson(writer, customScalarAdapters, value.predictedTOEICScore)
    writer.name("userEnglishSkillSubcategories")
    SkillRankAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.userEnglishSkillSubcategories)
    writer.name("lastUpdatedAt")
    StringAdapter.toJson(writer, customScalarAdapters, value.lastUpdatedAt)
  }
}
